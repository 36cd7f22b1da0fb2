// Stand-in for sherpa-onnx's GeneratedAudio (com.k2fsa.sherpa.onnx, which no registry here serves): what OfflineTts's
// generate calls return.
package com.k2fsa.sherpa.onnx;

public final class GeneratedAudio {
    public final float[] samples;
    public final int sampleRate;

    public GeneratedAudio(float[] samples, int sampleRate) {
        this.samples = samples;
        this.sampleRate = sampleRate;
    }
}
