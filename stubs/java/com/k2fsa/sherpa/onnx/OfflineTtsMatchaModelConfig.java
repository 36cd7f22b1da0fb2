// Stand-in for sherpa-onnx's OfflineTtsMatchaModelConfig (com.k2fsa.sherpa.onnx, which no registry here serves); the app
// gives every parameter.
package com.k2fsa.sherpa.onnx;

/**
 * Unlike the library's data class, equals here is identity, so configs with equal values compare
 * unequal.
 */
public final class OfflineTtsMatchaModelConfig {
    public final String acousticModel;
    public final String vocoder;
    public final String lexicon;
    public final String tokens;
    public final String dataDir;
    public final String dictDir;
    public final float noiseScale;
    public final float lengthScale;

    public OfflineTtsMatchaModelConfig(String acousticModel, String vocoder, String lexicon, String tokens, String dataDir,
            String dictDir, float noiseScale, float lengthScale) {
        this.acousticModel = acousticModel;
        this.vocoder = vocoder;
        this.lexicon = lexicon;
        this.tokens = tokens;
        this.dataDir = dataDir;
        this.dictDir = dictDir;
        this.noiseScale = noiseScale;
        this.lengthScale = lengthScale;
    }
}
