/*
 * Owns an AudioTrack and a max-priority playback thread started in the constructor. The thread
 * shares a sample queue, a gain limiter and volatile stop and pause flags with callers.
 */
package app.ui;

import android.media.AudioTrack;
import android.os.Build;

import java.util.concurrent.LinkedBlockingQueue;

import app.compat.AudioCompat;
import app.net.http.AudioUtil;
import app.tasks.TaskRunner;
import app.text.TextUtils2;

public final class AudioPlayer {

    public final AudioTrack track;
    public final Thread thread;
    public final LinkedBlockingQueue queue;
    public final int sessionId;
    public final ProgressState source;
    public final long timestamp;
    public volatile boolean stopped;
    public volatile boolean paused;
    public final AutoGainLimiter filter;
    public long startTime;
    public long writtenFrames;
    public long totalFrames;
    public static final short[] EMPTY_SAMPLES = new short[0];

    public AudioPlayer(int _sessionId, ProgressState _source, long _timestamp) {
        x1.e_2.e("place", _source);
        this.sessionId = _sessionId;
        this.source = _source;
        this.timestamp = _timestamp;
        this.track = AudioUtil.createTrack(_sessionId, 240);
        this.queue = new LinkedBlockingQueue();
        this.filter = new AutoGainLimiter(6500.0f, 4.0f, 1.5f);
        // The thread is started last, after every final field has been assigned.
        this.thread = new Thread(new TaskRunner(19, this), "ptt-play");
        if (Build.VERSION.SDK_INT >= 31) {
            try {
                // The start threshold is sessionId*60/1000, so 16000 gives 960; any failure is
                // ignored and the track keeps its default.
                AudioCompat.setStartThreshold(this.track, (_sessionId * 60) / 1000);
            } catch (Throwable th) {
            }
        }
        this.thread.setPriority(10);
        this.thread.start();
    }

    public final void writeSamples(short[] samples) {
        int written = 0;
        while (written < samples.length) {
            // Loops because a write may accept fewer samples than offered. For example, 960
            // samples might go in as 512 then 448, each adding to writtenFrames. A result of zero
            // or less throws.
            int result = this.track.write(samples, written, samples.length - written, 0);
            if (result <= 0) {
                throw new IllegalStateException(TextUtils2.concat("AudioTrack.write returned ", result));
            }
            written += result;
            this.writtenFrames += (long) result;
        }
    }
}
