// Stand-in for sherpa-onnx's OfflineSenseVoiceModelConfig (com.k2fsa.sherpa.onnx, which no registry here serves). The app
// calls the Kotlin default-argument constructor: a bit set in mask takes that parameter's default; the marker is always
// null. The QNN config is never given and stays null.
package com.k2fsa.sherpa.onnx;

public final class OfflineSenseVoiceModelConfig {
    public final String model;
    public final String language;
    public final boolean useInverseTextNormalization;

    /**
     * Drops the qnnConfig argument, which the Kotlin class keeps as a field.
     */
    public OfflineSenseVoiceModelConfig(String model, String language, boolean useInverseTextNormalization, Object qnnConfig,
            int mask, Object marker) {
        this.model = (mask & 1) != 0 ? "" : model;
        this.language = (mask & 2) != 0 ? "" : language;
        this.useInverseTextNormalization = (mask & 4) != 0 || useInverseTextNormalization;
    }
}
