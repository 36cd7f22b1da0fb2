/*
 * Measures and trims 16-bit PCM audio using 20 ms frames (sampleRate / 50 samples) that
 * frameLevelsDb turns into dB levels. computeThreshold turns those levels, after l1.h_2.f0, into a
 * speech cut-off. analyze uses that cut-off to time speech and pick a verdict, and trimSilence
 * uses it to crop quiet ends. findSplitPoints picks quiet cut points for chunking long audio, and
 * normalizeForMatch prepares text for comparison.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public final class AudioSilenceTrimmer {

    /**
     * The regex text is a character class of whitespace, Unicode punctuation and Unicode symbols;
     * normalizeForMatch reads the b field as a Pattern and deletes every match.
     */
    public static final D1.g punctuation = new D1.g("[\\s\\p{P}\\p{S}]");

    public static SpeechResult analyze(short[] pcm, int sampleRate) {
        // sampleRate must be at least 50 so frameSize is positive.
        int frameSize = sampleRate / 50;
        long durationMs = ((long) pcm.length) * 1000 / sampleRate;
        float[] frameLevels = frameLevelsDb(pcm, frameSize);
        // Fewer than 5 frames is under 100 ms, so the result reports nothing at floor levels.
        if (frameLevels.length < 5) {
            return new SpeechResult(0L, durationMs, -100.0f, -100.0f, 0.0f, "nothing");
        }
        int clipped = 0;
        for (short sample : pcm) {
            if (Math.abs((int) sample) >= 32600) {
                clipped++;
            }
        }
        float[] sorted = l1.h_2.f0(frameLevels);
        // The entries at 10% and 90% of the length act as noise and peak; 50 frames give indexes 5
        // and 45.
        float noiseDb = sorted[(int) (sorted.length * 0.1d)];
        float peakDb = sorted[Math.min((int) (0.9d * sorted.length), sorted.length - 1)];
        float threshold = computeThreshold(sorted);
        int activeFrames = 0;
        int pending = 0;
        boolean inSpeech = false;
        // Short gaps (under 16 frames) between active frames count as speech.
        for (float level : frameLevels) {
            if (level > threshold) {
                // A gap counts only once a loud frame ends it: loud, 3 quiet, loud gives 5 frames
                // (100 ms). Quiet frames after the last loud one never count.
                if (inSpeech && 1 <= pending && pending < 16) {
                    activeFrames += pending;
                }
                activeFrames++;
                pending = 0;
                inSpeech = true;
            } else if (inSpeech) {
                pending++;
            }
        }
        long speechMs = ((long) activeFrames) * 20;
        float clippingRatio = ((float) clipped) / pcm.length;
        String verdict;
        // The first matching check wins, so audio that is short and also clipped reports short.
        // Null means no problem found, and a peak of -30 dB over noise of -50 dB (20 dB apart)
        // reports noisy.
        if (peakDb <= -60.0f || speechMs < 200) {
            verdict = "nothing";
        } else if (speechMs < 600) {
            verdict = "short";
        } else if (peakDb < -40.0f) {
            verdict = "quiet";
        } else if (clippingRatio > 0.001f) {
            verdict = "clipped";
        } else {
            verdict = (peakDb - noiseDb < 25.0f) ? "noisy" : null;
        }
        return new SpeechResult(speechMs, durationMs, peakDb, noiseDb, clippingRatio, verdict);
    }

    /**
     * Returns increasing Integer sample offsets so that no piece exceeds chunkSamples, or an empty
     * list when pcm already fits. Each cut becomes the start of the next search.
     */
    public static ArrayList findSplitPoints(short[] pcm, int sampleRate, int chunkSamples) {
        ArrayList points = new ArrayList();
        int frameSize = sampleRate / 50;
        int pos = 0;
        while (pcm.length - pos > chunkSamples) {
            int cutScan = pos + chunkSamples;
            // The search reaches back at most half a chunk or 10 seconds: at 16 kHz with
            // chunkSamples 480000 and pos 0 it scans 320000 to 480000.
            int searchFloor = Math.max(pos + (chunkSamples / 2), cutScan - (sampleRate * 10));
            int bestCut = cutScan;
            double bestEnergy = Double.MAX_VALUE;
            int start = cutScan - frameSize;
            // Walk backwards looking for the quietest frame to cut at.
            while (start >= searchFloor) {
                double energy = 0.0;
                int index = start;
                int limit = start + frameSize;
                while (index < limit) {
                    energy += Math.abs((int) pcm[index]);
                    index++;
                }
                // The strict less-than keeps the latest of equally quiet frames, since the walk
                // runs backwards. If no frame fits in the window, the cut stays at the chunk end.
                if (energy < bestEnergy) {
                    bestEnergy = energy;
                    bestCut = start + (frameSize / 2);
                }
                start -= frameSize;
            }
            points.add(Integer.valueOf(bestCut));
            pos = bestCut;
        }
        return points;
    }

    public static float[] frameLevelsDb(short[] pcm, int frameSize) {
        int frameCount = pcm.length / frameSize;
        float[] levels = new float[frameCount];
        for (int f = 0; f < frameCount; f++) {
            double sumSquares = 0.0;
            for (int i = f * frameSize; i < (f + 1) * frameSize; i++) {
                double sample = pcm[i];
                sumSquares += sample * sample;
            }
            double rms = Math.sqrt(sumSquares / frameSize);
            // An RMS under 1 is floored at -100 dB. Otherwise the level is relative to full scale,
            // so an RMS of 3277 gives about -20 dB.
            levels[f] = (rms < 1.0d) ? -100.0f : ((float) (Math.log10(rms / 32768.0d) * 20.0d));
        }
        return levels;
    }

    public static String normalizeForMatch(String s) {
        String s2 = ((Pattern) punctuation.b).matcher(s).replaceAll("");
        String lowerCase = s2.toLowerCase(Locale.ROOT);
        ArrayList arrayList = new ArrayList(lowerCase.length());
        // Digits are replaced with their Chinese numerals.
        for (int i = 0; i < lowerCase.length(); i++) {
            char charAt = lowerCase.charAt(i);
            // ASCII 48 to 57 are '0' to '9', so '7' picks index 7 of the numeral string.
            if (48 <= charAt && charAt < 58) {
                charAt = "零一二三四五六七八九".charAt(charAt - '0');
            }
            arrayList.add(Character.valueOf(charAt));
        }
        return l1.i_2.w0(arrayList, "", null, null, 62);
    }

    /**
     * Needs a non-empty array. The result is 10 dB over the noise entry but not below -50, then
     * capped 12 dB under the upper entry: -70 and -20 give -50, while -35 and -30 give -42.
     */
    public static float computeThreshold(float[] levels) {
        float noiseFloor = levels[(int) (levels.length * 0.1d)];
        float activeEstimate = levels[Math.min((int) (0.9d * levels.length), levels.length - 1)];
        return Math.min(Math.max(noiseFloor + 10.0f, -50.0f), activeEstimate - 12.0f);
    }

    /**
     * Returns the input array itself when it has under 5 frames, no loud frame, or padding that
     * reaches both ends; otherwise it returns l1.h_2.a0 of the padded range.
     */
    public static short[] trimSilence(short[] pcm, int sampleRate) {
        int frameSize = sampleRate / 50;
        float[] levels = frameLevelsDb(pcm, frameSize);
        if (levels.length < 5) {
            return pcm;
        }
        float threshold = computeThreshold(l1.h_2.f0(levels));
        int startFrame = -1;
        for (int i = 0; i < levels.length; i++) {
            if (levels[i] > threshold) {
                startFrame = i;
                break;
            }
        }
        int endFrame = -1;
        for (int i2 = levels.length - 1; i2 >= 0; i2--) {
            if (levels[i2] > threshold) {
                endFrame = i2;
                break;
            }
        }
        if (startFrame < 0) {
            return pcm;
        }
        // Keep 300 ms of padding around the detected speech.
        int pad = (300 * sampleRate) / 1000;
        // At 16 kHz the pad is 4800 samples, so startFrame 10 with 320-sample frames gives 3200 -
        // 4800, which is clamped to 0.
        int start = Math.max(0, (startFrame * frameSize) - pad);
        int end = Math.min(pcm.length, ((endFrame + 1) * frameSize) + pad);
        return (start == 0 && end == pcm.length) ? pcm : l1.h_2.a0(pcm, start, end);
    }
}
