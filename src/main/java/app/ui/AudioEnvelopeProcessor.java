/*
 * Serves as a Function1 callback whose mode chooses one of two jobs on a shared TtsUtterance. Mode
 * 0 stores a sample rate. Any other mode takes a block of float samples, evens out its loudness
 * per stretch of voice, and adds the result as 16-bit PCM to the utterance's queue. The rate
 * stored in utterance.state sets the frame size for the sample branch, and when no positive rate
 * has been stored 44100 is assumed. The sample branch works in stages: 10 ms RMS frames, a voicing
 * threshold, runs of voiced frames, one gain per run, a gain per frame, then a gain per sample
 * with a soft limit, and finally conversion to PCM.
 */
package app.ui;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;

import app.net.http.AudioUtil;
import kotlin.collections.CollectionsKt;

public final class AudioEnvelopeProcessor implements Function1 {

    /**
     * 0 selects the sample-rate setter; every other value selects sample processing.
     */
    public final int mode;
    /**
     * Both branches change fields of this utterance in place.
     */
    public final TtsUtterance processor;

    public AudioEnvelopeProcessor(TtsUtterance processor, int mode) {
        this.mode = mode;
        this.processor = processor;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                // The argument must be a Number, otherwise the cast throws ClassCastException.
                int sampleRate = ((Number) obj).intValue();
                TtsUtterance ttsUtterance = this.processor;
                ttsUtterance.sampleFormat = 4;
                ttsUtterance.channels = 1;
                // state holds the rate that sets the sample branch's frame size; a value of 0 or
                // below there falls back to 44100.
                ttsUtterance.state = sampleRate;
                return k1.g.a;
            }
            default: {
                float[] samples = (float[]) obj;
                TtsUtterance utterance = this.processor;
                // A closed utterance or an empty block queues nothing, but the return value is
                // still computed.
                if (!utterance.closed && samples.length != 0) {
                    // Both flags are set before any processing, for every non-empty block on an
                    // open utterance.
                    utterance.hasAudio = true;
                    utterance.paused = true;
                    int rate = utterance.state;
                    // 10 ms analysis frames
                    int hop = (rate > 0 ? rate : 44100) * 10 / 1000;
                    // Example: 16000 Hz gives 160 samples per frame and 44100 gives 441; rates
                    // below 100 give 0 through integer division, which would divide by zero below,
                    // so 1 is forced.
                    if (hop < 1) {
                        hop = 1;
                    }
                    // Ceiling division keeps a partial last frame: 1000 samples at hop 160 give 7
                    // frames, the last covering 40 samples.
                    int frames = (samples.length + hop - 1) / hop;
                    if (frames != 0) {
                        float[] rms = new float[frames];
                        for (int frame = 0; frame < frames; frame++) {
                            int start = frame * hop;
                            int end = Math.min(samples.length, start + hop);
                            double sum = 0.0;
                            for (int k = start; k < end; k++) {
                                double value = samples[k];
                                sum += value * value;
                            }
                            // Dividing by end - start rather than by hop keeps a short last frame
                            // from reading as quieter.
                            rms[frame] = (float) Math.sqrt(sum / (end - start));
                        }
                        Float peak = null;
                        if (frames != 0) {
                            float max = rms[0];
                            for (int frame = 1; frame < frames; frame++) {
                                max = Math.max(max, rms[frame]);
                            }
                            peak = max;
                        }
                        // The threshold is 3% of the loudest frame but never below 0.003: a peak
                        // of 0.5 gives 0.015. The test is strict, so all-zero input has no voiced
                        // frames and no runs, and is only converted to PCM.
                        float threshold = Math.max(0.003F, (peak != null ? peak.floatValue() : 0.0F) * 0.03F);
                        boolean[] voiced = new boolean[frames];
                        for (int frame = 0; frame < frames; frame++) {
                            voiced[frame] = rms[frame] > threshold;
                        }
                        // voiced runs; gaps shorter than 12 frames are bridged
                        ArrayList runs = new ArrayList<>();
                        int index = 0;
                        while (index < frames) {
                            if (!voiced[index]) {
                                index++;
                                continue;
                            }
                            int pos = index;
                            int runEnd = pos;
                            while (pos < frames) {
                                if (voiced[pos]) {
                                    runEnd = pos;
                                    pos++;
                                    continue;
                                }
                                int gapEnd;
                                for (gapEnd = pos; gapEnd < frames && !voiced[gapEnd]; gapEnd++) {}
                                // A run ends at a gap of 12 or more frames, or at silence that
                                // reaches the end of the buffer. runEnd stays on the last voiced
                                // frame, so trailing silence is never inside a run. Example:
                                // voiced 0-4, silent 5-14, voiced 15-20 is one run [0,20]; with
                                // silence over 5-16 it splits into [0,4] and [17,...].
                                if (gapEnd >= frames || gapEnd - pos >= 12) {
                                    break;
                                }
                                pos = gapEnd;
                            }
                            runs.add(new int[]{index, runEnd});
                            // Resuming after runEnd keeps runs disjoint and in ascending order,
                            // which the envelope filling relies on.
                            index = runEnd + 1;
                        }
                        if (!runs.isEmpty()) {
                            ArrayList gains = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(runs, 10));
                            int runCount = runs.size();
                            for (int r = 0; r < runCount; r++) {
                                int[] run = (int[]) runs.get(r);
                                int count = 0;
                                double energy = 0.0;
                                // Only voiced frames count toward the run's level, so bridged gap
                                // frames don't lower it. count is at least 1 because run[0] is
                                // always voiced.
                                for (int k = run[0]; k <= run[1]; k++) {
                                    if (voiced[k]) {
                                        double value = rms[k];
                                        energy = value * value + energy;
                                        count++;
                                    }
                                }
                                // The raw gain is the factor that brings the run's RMS to 0.2; a
                                // run RMS of 0.05 gives 4.0. It goes through clampFloat with 0.5
                                // and 8 as bounds.
                                gains.add(Float.valueOf(AudioUtil.clampFloat(0.2F / (float) Math.sqrt(energy / count), 0.5F, 8.0F)));
                            }
                            float[] envelope = new float[frames];
                            Iterator iterator = runs.iterator();
                            int runIndex = 0;
                            while (iterator.hasNext()) {
                                int[] run = (int[]) iterator.next();
                                for (int k = run[0]; k <= run[1]; k++) {
                                    envelope[k] = ((Number) gains.get(runIndex)).floatValue();
                                }
                                runIndex++;
                            }
                            int firstStart = ((int[]) runs.get(0))[0];
                            for (int k = 0; k < firstStart; k++) {
                                // Frames before the first run take the first run's gain rather
                                // than ramping up from silence.
                                envelope[k] = ((Number) gains.get(0)).floatValue();
                            }
                            for (int k = ((int[]) l1.i_2.y0(runs))[1] + 1; k < frames; k++) {
                                envelope[k] = ((Number) l1.i_2.y0(gains)).floatValue();
                            }
                            // linear interpolation of the gain across gaps between runs
                            int lastRun = runs.size() - 1;
                            for (int r = 0; r < lastRun; r++) {
                                int prevEnd = ((int[]) runs.get(r))[1];
                                int gap = ((int[]) runs.get(r + 1))[0] - prevEnd;
                                // Fills frames prevEnd+1 to nextStart-1 and leaves both run ends
                                // alone. Example: prevEnd 4, next start 17 and gains 2 and 4 give
                                // a gap of 13, with frame 5 at about 2.15 and frame 16 at about
                                // 3.85.
                                for (int step = 0; step < gap - 1; step++) {
                                    float from = ((Number) gains.get(r)).floatValue();
                                    float delta = ((Number) gains.get(r + 1)).floatValue()
                                            - ((Number) gains.get(r)).floatValue();
                                    envelope[prevEnd + 1 + step] = delta * (step + 1) / gap + from;
                                }
                            }
                            float[] shaped = new float[samples.length];
                            float hopLength = hop;
                            float half = hopLength / 2.0F;
                            int length = samples.length;
                            for (int k = 0; k < length; k++) {
                                // Positions are measured from frame centres: with hop 160, sample
                                // 240 sits at 1.0 and takes envelope[1], while sample 320 sits at
                                // 1.5, halfway between frames 1 and 2.
                                float position = (k - half) / hopLength;
                                int last = frames - 1;
                                // The int cast truncates toward zero, so every position from -0.5
                                // up to just under 1 gives index 0.
                                int low = AudioUtil.clampInt((int) position, 0, last);
                                int high = low + 1;
                                // At the last frame high equals low, so the gain stays flat to the
                                // end of the block.
                                if (high > last) {
                                    high = last;
                                }
                                float fraction = AudioUtil.clampFloat(position - low, 0.0F, 1.0F);
                                float base = envelope[low];
                                float value = ((envelope[high] - base) * fraction + base) * samples[k];
                                float abs = Math.abs(value);
                                // soft-limit peaks above 0.8
                                if (abs > 0.8F) {
                                    float sign = Math.signum(value);
                                    // The output is 0.8 plus 0.2·tanh of the excess scaled by 0.2,
                                    // so its magnitude approaches 1.0 but never reaches it: 1.0
                                    // becomes about 0.952, with the sign kept.
                                    value = ((float) Math.tanh((abs - 0.8F) / 0.2F) * 0.2F + 0.8F) * sign;
                                }
                                shaped[k] = value;
                            }
                            // The shaped block replaces the input from here on; when no runs were
                            // found, the original samples are converted unchanged.
                            samples = shaped;
                        }
                    }
                    AbstractCollection queue = utterance.queue;
                    int length = samples.length;
                    short[] pcm = new short[length];
                    for (int k = 0; k < length; k++) {
                        // Scales to the 16-bit range with truncation toward zero, and passes the
                        // result to clampInt with bounds -32767 and 32767.
                        pcm[k] = (short) AudioUtil.clampInt((int) (samples[k] * 32767.0F), -32767, 32767);
                    }
                    queue.add(pcm);
                }
                // closed is read again here, so the result describes the utterance as it is at
                // return time: true while it is still open.
                return Boolean.valueOf(!utterance.closed);
            }
        }
    }
}
