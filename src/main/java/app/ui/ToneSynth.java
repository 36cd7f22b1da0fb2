/*
 * Turns (frequency, duration) steps into 16-bit PCM in two passes. The first sums every step's
 * sample count to size one array, and the second writes each step at a running offset. synthesize,
 * generate and stepsToPcm all feed write, and render, synthSteps and playTone simply forward.
 * schedule hands finished PCM to a HeadsetSoundTask on a thread of its own and records that thread
 * in the shared volatile current, which stop interrupts. The play overloads turn a map into pairs
 * and queue a TalkTask on the io executor, so play returns before any sound.
 */
package app.ui;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.Pair;
import app.functional.Action;
import kotlin.jvm.functions.Function0;

/**
 * The tone synthesiser and player. Tones are (frequency Hz, duration ms) steps; a frequency of 0
 * is a pause. ToneEngine, TonePlayer and ToneScheduler are the same class under the names its
 * callers use, each with its own handle on the one shared state.
 */
public class ToneSynth {
    public static final ToneSynth INSTANCE = new ToneSynth();
    public static final ToneSynth instance = INSTANCE;
    // The thread of the scheduled tone that is playing, if any.
    private static volatile Thread current;

    protected ToneSynth() {
    }

    /**
     * Both loops use samplesFor's rounding, so the offsets that write returns end exactly at
     * pcm.length. The steps must come out the same on both iterations. At 48000 Hz, (440, 100)
     * then (0, 50) gives 4800 + 2400 = 7200 samples, and the pause stays zeros.
     */
    public static short[] synthesize(final int rate, final Iterable steps, final float gain) {
        int total = 0;
        for (final Object step : steps) {
            total += samplesFor(rate, ((Number) ((Pair) step).second).intValue());
        }
        final short[] pcm = new short[total];
        int at = 0;
        for (final Object step : steps) {
            final Pair pair = (Pair) step;
            at = write(pcm, at, rate, ((Number) pair.first).intValue(), ((Number) pair.second).intValue(), gain);
        }
        return pcm;
    }

    public static short[] render(final int rate, final Iterable steps, final float gain) {
        return synthesize(rate, steps, gain);
    }

    public static short[] synthSteps(final int rate, final Iterable steps, final float gain) {
        return synthesize(rate, steps, gain);
    }

    // Steps given as a map from frequency to duration, in the map's order.
    public static short[] generate(final int rate, final Map steps, final float gain) {
        // A map holds each frequency once, so a tone that repeats needs synthesize's list of pairs
        // instead.
        int total = 0;
        for (final Object entry : steps.entrySet()) {
            total += samplesFor(rate, ((Number) ((Map.Entry) entry).getValue()).intValue());
        }
        final short[] pcm = new short[total];
        int at = 0;
        for (final Object item : steps.entrySet()) {
            final Map.Entry entry = (Map.Entry) item;
            at = write(pcm, at, rate, ((Number) entry.getKey()).intValue(), ((Number) entry.getValue()).intValue(), gain);
        }
        return pcm;
    }

    // Steps at the tone tables' rate and level.
    public static short[] stepsToPcm(final Iterable steps) {
        return synthesize(48000, steps, 0.4f);
    }

    private static int samplesFor(final int rate, final int ms) {
        // The long product keeps rate times ms from overflowing int, and the division truncates.
        // For example 44100 Hz for 15 ms gives 661500 / 1000 = 661 samples.
        return (int) ((long) rate * ms / 1000);
    }

    // One step: a sine with 5 ms ramps at both ends, so the steps join without clicks.
    private static int write(final short[] pcm, final int at, final int rate, final int freq, final int ms, final float gain) {
        final int n = samplesFor(rate, ms);
        // A frequency of 0 or below writes nothing, leaving the new array's zeros as silence, yet
        // still moves the offset on by n.
        if (freq > 0) {
            // The ramp is rate / 200 samples (240 at 48000 Hz) but at most half the step, so the
            // two ramps never overlap. A 4 ms step of 192 samples gets a ramp of 96. The floor of
            // 1 keeps the division below defined.
            final int ramp = Math.max(1, Math.min(n / 2, rate / 200));
            final double step = 2.0 * Math.PI * freq / rate;
            for (int i = 0; i < n; i++) {
                // min(i, n - 1 - i) is the distance to the nearer end, so edge rises from 0 at the
                // first sample to 1 after ramp samples and falls back to 0 at the last.
                final double edge = Math.min(1.0, Math.min(i, n - 1 - i) / (double) ramp);
                // At full edge and gain 0.4 the peak is 0.4 × 32767 = 13106.8, which the cast
                // truncates to 13106.
                pcm[at + i] = (short) (Math.sin(step * i) * edge * gain * 32767.0);
            }
        }
        return at + n;
    }

    // Plays pcm on the route after delay ms of silence; onStart runs once it has played, onEnd
    // after that. A NONE route plays nothing but still runs both.
    public static void schedule(final long delay, final AudioStreamMode route, final Function0 onStart, final Function0 onEnd, final short[] pcm) {
        // Each call starts a new thread and overwrites current, so stop reaches only the most
        // recently scheduled tone.
        final Thread thread = new Thread(new HeadsetSoundTask(delay, route, action(onStart), action(onEnd), pcm), "ptt-tone");
        current = thread;
        thread.start();
    }

    public static void playTone(final long delay, final AudioStreamMode route, final Function0 onStart, final Function0 onEnd, final short[] pcm) {
        schedule(delay, route, onStart, onEnd, pcm);
    }

    // Plays the steps on the media stream, or the call stream while the headset mic is open.
    public static void play(final ToneSynth player, final List steps, final int flags) {
        AppExecutors.ioExecutor.execute(new TalkTask(2, steps, null, false));
    }

    public static void play(final ToneSynth player, final Map steps, final int flags) {
        // Pairs keep the map's iteration order, so both overloads end in the same list path.
        final List list = new ArrayList();
        for (final Object item : steps.entrySet()) {
            final Map.Entry entry = (Map.Entry) item;
            list.add(new Pair(entry.getKey(), entry.getValue()));
        }
        play(player, list, flags);
    }

    public static void play$default(final ToneSynth player, final List steps, final int flags) {
        play(player, steps, flags);
    }

    public static void playTones(final ToneSynth player, final List steps, final int flags) {
        play(player, steps, flags);
    }

    public final void playError() {
        play(this, ToneTables.alarmSteps, 0);
    }

    // Cuts the scheduled tone short; its callbacks still run.
    public final void stop() {
        // current is read once into a local, so a schedule on another thread cannot swap it
        // between the null check and the interrupt.
        final Thread thread = current;
        if (thread != null) {
            Log.i("PTT", "tone stopped");
            thread.interrupt();
        }
    }

    private static Action action(final Function0 f) {
        // A null callback stays null; a wrapper around null would throw a NullPointerException
        // when invoked.
        if (f == null) {
            return null;
        }
        return new Action() {
            @Override
            public Object invoke() {
                return f.invoke();
            }
        };
    }
}
