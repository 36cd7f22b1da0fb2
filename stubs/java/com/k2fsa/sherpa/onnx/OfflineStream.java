// Stand-in for sherpa-onnx's OfflineStream (com.k2fsa.sherpa.onnx, which no registry here serves): it keeps the samples it is
// given.
package com.k2fsa.sherpa.onnx;

import java.util.Arrays;

public final class OfflineStream {
    public float[] samples = new float[0];
    public int sampleRate;

    public void acceptWaveform(float[] samples, int sampleRate) {
        int n = this.samples.length;
        this.samples = Arrays.copyOf(this.samples, n + samples.length);
        System.arraycopy(samples, 0, this.samples, n, samples.length);
        this.sampleRate = sampleRate;
    }

    /**
     * Empty here, where the library frees the native stream.
     */
    public void release() {
    }
}
