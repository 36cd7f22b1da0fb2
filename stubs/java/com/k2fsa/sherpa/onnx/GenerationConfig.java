// Stand-in for sherpa-onnx's GenerationConfig (com.k2fsa.sherpa.onnx, which no registry here serves). The app calls the
// Kotlin default-argument constructor: a bit set in mask takes that parameter's default; the marker is always null. The
// last two slots, which no upstream release has, are never given and stay null.
package com.k2fsa.sherpa.onnx;

import java.util.Map;

public final class GenerationConfig {
    public final float silenceScale;
    public final float speed;
    public final int sid;
    public final float[] referenceAudio;
    public final int referenceSampleRate;
    public final String referenceText;
    public final int numSteps;
    public final Map<String, String> extra;

    public GenerationConfig(float silenceScale, float speed, int sid, float[] referenceAudio, int referenceSampleRate,
            String referenceText, int numSteps, Map<String, String> extra, Object extra2, Object extra3, int mask, Object marker) {
        this.silenceScale = (mask & 1) != 0 ? 0.2f : silenceScale;
        this.speed = (mask & 1 << 1) != 0 ? 1.0f : speed;
        this.sid = (mask & 1 << 2) != 0 ? 0 : sid;
        this.referenceAudio = (mask & 1 << 3) != 0 ? null : referenceAudio;
        this.referenceSampleRate = (mask & 1 << 4) != 0 ? 0 : referenceSampleRate;
        this.referenceText = (mask & 1 << 5) != 0 ? null : referenceText;
        this.numSteps = (mask & 1 << 6) != 0 ? 5 : numSteps;
        this.extra = (mask & 1 << 7) != 0 ? null : extra;
    }
}
