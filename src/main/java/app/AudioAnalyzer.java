/*
 * Pure forwarders to AudioSilenceTrimmer's static methods with identical arguments; the class
 * itself holds no state.
 */
package app;

import java.util.ArrayList;

import app.ui.AudioSilenceTrimmer;
import app.ui.SpeechResult;

// AudioSilenceTrimmer under the name the voice studio uses: prepare trims the silence around the speech,
// analyze measures it, splitPoints finds where a long recording may be cut.
public final class AudioAnalyzer {
    public static short[] prepare(short[] pcm, int sampleRate) {
        return AudioSilenceTrimmer.trimSilence(pcm, sampleRate);
    }

    public static SpeechResult analyze(short[] pcm, int sampleRate) {
        return AudioSilenceTrimmer.analyze(pcm, sampleRate);
    }

    /**
     * chunkSamples is passed through as a count of samples, not milliseconds; the list is untyped,
     * so its elements are whatever findSplitPoints puts in.
     */
    public static ArrayList splitPoints(short[] pcm, int sampleRate, int chunkSamples) {
        return AudioSilenceTrimmer.findSplitPoints(pcm, sampleRate, chunkSamples);
    }
}
