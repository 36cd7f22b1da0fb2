// Stand-in for sherpa-onnx's OfflineTtsKokoroModelConfig (com.k2fsa.sherpa.onnx, which no registry here serves). The app
// calls the Kotlin default-argument constructor: a bit set in mask takes that parameter's default; the marker is always
// null.
package com.k2fsa.sherpa.onnx;

public final class OfflineTtsKokoroModelConfig {
    public final String model;
    public final String voices;
    public final String tokens;
    public final String dataDir;
    public final String lexicon;
    public final String lang;
    public final String dictDir;
    public final float lengthScale;

    public OfflineTtsKokoroModelConfig(String model, String voices, String tokens, String dataDir, String lexicon,
            String lang, String dictDir, float lengthScale, int mask, Object marker) {
        this.model = (mask & 1) != 0 ? "" : model;
        this.voices = (mask & 1 << 1) != 0 ? "" : voices;
        this.tokens = (mask & 1 << 2) != 0 ? "" : tokens;
        this.dataDir = (mask & 1 << 3) != 0 ? "" : dataDir;
        this.lexicon = (mask & 1 << 4) != 0 ? "" : lexicon;
        this.lang = (mask & 1 << 5) != 0 ? "" : lang;
        this.dictDir = (mask & 1 << 6) != 0 ? "" : dictDir;
        this.lengthScale = (mask & 1 << 7) != 0 ? 1.0f : lengthScale;
    }
}
