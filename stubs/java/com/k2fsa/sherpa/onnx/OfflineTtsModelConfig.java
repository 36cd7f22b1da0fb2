// Stand-in for sherpa-onnx's OfflineTtsModelConfig (com.k2fsa.sherpa.onnx, which no registry here serves). The app calls the
// Kotlin default-argument constructor: a bit set in mask takes that parameter's default; the marker is always null. The
// app gives one of the three model families it uses; the others are typed Object and stay null.
package com.k2fsa.sherpa.onnx;

public final class OfflineTtsModelConfig {
    public final OfflineTtsVitsModelConfig vits;
    public final OfflineTtsMatchaModelConfig matcha;
    public final OfflineTtsKokoroModelConfig kokoro;
    public final int numThreads;
    public final boolean debug;
    public final String provider;

    public OfflineTtsModelConfig(OfflineTtsVitsModelConfig vits, OfflineTtsMatchaModelConfig matcha,
            OfflineTtsKokoroModelConfig kokoro, Object zipvoice, Object kitten, Object pocket, Object supertonic,
            int numThreads, boolean debug, String provider, int mask, Object marker) {
        // vits, matcha and kokoro are kept as given even with mask bits 0 to 2 set, where the
        // Kotlin class builds default configs.
        this.vits = vits;
        this.matcha = matcha;
        this.kokoro = kokoro;
        this.numThreads = (mask & 1 << 7) != 0 ? 1 : numThreads;
        this.debug = (mask & 1 << 8) == 0 && debug;
        this.provider = (mask & 1 << 9) != 0 ? "cpu" : provider;
    }
}
