/*
 * Checks the headset_ptt preference, which defaults to true, and when it is on starts a thread
 * named "ptt-keys-back" that runs ThunkCallable kind 9 with this task, so the caller's thread does
 * not wait.
 */
package app.task;

import app.ui.AudioPlaybackMonitor;
import app.ui.HeadsetAudio;
import app.ui.ThunkCallable;

/**
 * Kind 4: once other apps' calls or media have stopped (1.5 s later), takes the headset's media
 * keys back for the talk key by playing a moment of near-silence (ThunkCallable kind 9).
 */
public final class RestoreTask implements Runnable {
    public final int kind;
    public final AudioPlaybackMonitor monitor;

    public RestoreTask(final int kind, final AudioPlaybackMonitor monitor) {
        this.kind = kind;
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        // With headset talk turned off, the media keys are left alone.
        if (!HeadsetAudio.prefs.getBoolean("headset_ptt", true)) {
            return;
        }
        new Thread(() -> new ThunkCallable(9, this).call(), "ptt-keys-back").start();
    }
}
