// Stand-in for sherpa-onnx's OfflineTtsVitsModelConfig (com.k2fsa.sherpa.onnx, which no registry here serves). The app calls
// the Kotlin default-argument constructor: a bit set in mask takes that parameter's default; the marker is always null.
package com.k2fsa.sherpa.onnx;

public final class OfflineTtsVitsModelConfig {
    public final String model;
    public final String lexicon;
    public final String tokens;
    public final String dataDir;
    public final String dictDir;
    public final float noiseScale;
    public final float noiseScaleW;
    public final float lengthScale;

    public OfflineTtsVitsModelConfig(String model, String lexicon, String tokens, String dataDir, String dictDir,
            float noiseScale, float noiseScaleW, float lengthScale, int mask, Object marker) {
        this.model = (mask & 1) != 0 ? "" : model;
        this.lexicon = (mask & 1 << 1) != 0 ? "" : lexicon;
        this.tokens = (mask & 1 << 2) != 0 ? "" : tokens;
        this.dataDir = (mask & 1 << 3) != 0 ? "" : dataDir;
        this.dictDir = (mask & 1 << 4) != 0 ? "" : dictDir;
        this.noiseScale = (mask & 1 << 5) != 0 ? 0.667f : noiseScale;
        this.noiseScaleW = (mask & 1 << 6) != 0 ? 0.8f : noiseScaleW;
        this.lengthScale = (mask & 1 << 7) != 0 ? 1.0f : lengthScale;
    }
}
