// Stand-in for sherpa-onnx's OfflineParaformerModelConfig (com.k2fsa.sherpa.onnx, which no registry here serves). The app
// calls the Kotlin default-argument constructor: a bit set in mask takes that parameter's default; the marker is always
// null. The QNN config is never given and stays null.
package com.k2fsa.sherpa.onnx;

/**
 * Drops the qnnConfig argument, which the Kotlin class keeps as a field.
 */
public final class OfflineParaformerModelConfig {
    public final String model;

    public OfflineParaformerModelConfig(String model, Object qnnConfig, int mask, Object marker) {
        this.model = (mask & 1) != 0 ? "" : model;
    }
}
