// Stand-in for sherpa-onnx's FeatureConfig (com.k2fsa.sherpa.onnx, which no registry here serves). The app calls the Kotlin
// default-argument constructor: a bit set in mask takes that parameter's default; the marker is always null.
package com.k2fsa.sherpa.onnx;

public final class FeatureConfig {
    public final int sampleRate;
    public final int featureDim;
    public final float dither;

    public FeatureConfig(int sampleRate, int featureDim, float dither, int mask, Object marker) {
        this.sampleRate = (mask & 1) != 0 ? 16000 : sampleRate;
        this.featureDim = (mask & 2) != 0 ? 80 : featureDim;
        this.dither = (mask & 4) != 0 ? 0.0f : dither;
    }
}
