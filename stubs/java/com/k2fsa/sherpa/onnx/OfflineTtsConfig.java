// Stand-in for sherpa-onnx's OfflineTtsConfig (com.k2fsa.sherpa.onnx, which no registry here serves). The app calls the
// Kotlin default-argument constructor: a bit set in mask takes that parameter's default; the marker is always null. The
// app always gives the model config.
package com.k2fsa.sherpa.onnx;

public final class OfflineTtsConfig {
    public final OfflineTtsModelConfig model;
    public final String ruleFsts;
    public final String ruleFars;
    public final int maxNumSentences;
    private final float silenceScale;

    public OfflineTtsConfig(OfflineTtsModelConfig model, String ruleFsts, String ruleFars, int maxNumSentences,
            float silenceScale, int mask, Object marker) {
        // Kept as given even with mask bit 0 set, where the Kotlin class builds a default model
        // config.
        this.model = model;
        this.ruleFsts = (mask & 1 << 1) != 0 ? "" : ruleFsts;
        this.ruleFars = (mask & 1 << 2) != 0 ? "" : ruleFars;
        this.maxNumSentences = (mask & 1 << 3) != 0 ? 1 : maxNumSentences;
        this.silenceScale = (mask & 1 << 4) != 0 ? 0.2f : silenceScale;
    }

    public float getSilenceScale() {
        return silenceScale;
    }
}
