/*
 * Plays a block of 16-bit samples at 48 kHz on an AudioTrack set up for call or media use,
 * preceded by durationMs of silence, then fires callbacks. onPlayed is invoked once. That happens
 * after playback when it completes, or at the end when the route is NONE, the samples are empty or
 * setup fails first. onDone is invoked after it. Exceptions during playback are logged, not
 * thrown.
 */
package app.ui;

import android.media.AudioTrack;
import android.util.Log;

import app.functional.Action;
import app.net.http.AudioUtil;

public final class HeadsetSoundTask implements Runnable {
    public final AudioStreamMode route;
    public final short[] samples;
    public final long durationMs;
    public final Action onPlayed;
    public final Action onDone;

    public HeadsetSoundTask(long durationMs, AudioStreamMode audioMode, Action onPlayed, Action onDone, short[] samples) {
        this.route = audioMode;
        this.samples = samples;
        this.durationMs = durationMs;
        this.onPlayed = onPlayed;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        long durationMs = this.durationMs;
        AudioStreamMode none = AudioStreamMode.NONE;
        AudioStreamMode audioMode = this.route;
        Action action = this.onPlayed;
        boolean played = false;
        if (audioMode != none) {
            short[] samples = this.samples;
            if (samples.length != 0) {
                try {
                    // CALL selects the call attributes and any other non-NONE route the media
                    // attributes; 200 is passed to createTrack together with the rate.
                    AudioTrack track = AudioUtil.createTrack(48000, 200, audioMode == AudioStreamMode.CALL ? AudioUtil.callAttributes() : AudioUtil.mediaAttributes());
                    long sampleRate = 48000;
                    // Lead-in frames are durationMs times the rate over 1000: for 250 ms, 250 *
                    // 48000 = 12,000,000, giving 12,000 frames.
                    long leadIn = durationMs * sampleRate;
                    long millis = 1000;
                    try {
                        // Leading silence, the sound, then one buffer of silence so the end is played out
                        int silenceFrames = (int) (leadIn / millis);
                        short[] silence = new short[silenceFrames];
                        // totalFrames leaves out the trailing buffer, so the wait below ends once
                        // the lead-in and the sound have been played.
                        long totalFrames = samples.length + silenceFrames;
                        track.play();
                        track.write(silence, 0, silenceFrames, 0);
                        track.write(samples, 0, samples.length, 0);
                        int bufferSizeInFrames = track.getBufferSizeInFrames();
                        track.write(new short[bufferSizeInFrames], 0, bufferSizeInFrames, 0);
                        // The deadline is the expected play time plus two seconds of slack: 60,000
                        // frames give 1000 * 60000 / 48000 = 1250 ms, so about 3250 ms from now.
                        long deadline = System.currentTimeMillis() + millis * totalFrames / sampleRate + 2000;
                        // The head position is masked to read it as an unsigned 32-bit count, and
                        // it is polled every 10 ms.
                        while ((track.getPlaybackHeadPosition() & 0xffffffffL) < totalFrames && System.currentTimeMillis() < deadline) {
                            Thread.sleep(10L);
                        }
                        played = true;
                        if (action != null) {
                            action.invoke();
                        }
                        // Stopping only 300 ms later lets the trailing silent buffer keep playing
                        // after onPlayed has fired.
                        Thread.sleep(300L);
                        track.stop();
                    } finally {
                        // The track is released even if writing, waiting or the callback throws.
                        track.release();
                    }
                } catch (Exception e) {
                    Log.w("PTT", "headset sound", e);
                }
            }
        }
        // Covers the skipped and failed paths, so onPlayed is not lost when nothing was played.
        if (!played && action != null) {
            action.invoke();
        }
        Action done = this.onDone;
        if (done != null) {
            done.invoke();
        }
    }
}
