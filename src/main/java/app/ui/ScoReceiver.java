/*
 * Reacts to SCO audio state broadcasts for one headset mic session. A connected state sets state.a
 * to true and tracker.a to 0. A disconnected state stamps tracker.a with the elapsed time and
 * posts a ScoRetryRunnable carrying that stamp 400 ms later on the main handler. It does this only
 * while HeadsetAudio reports the mic open with the openGeneration captured at construction. Other
 * states are ignored.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;

public final class ScoReceiver extends BroadcastReceiver {
    public final x1.h_2      state;
    public final x1.j_2 tracker;
    public final int session;
    public final Context      context;

    public ScoReceiver(x1.h_2 connected, x1.j_2 lastOpenReq,
                       int openGeneration, Context ctx) {
        this.state = connected;
        this.tracker = lastOpenReq;
        this.session = openGeneration;
        this.context = ctx;
    }

    @Override
    public final void onReceive(Context ctx, Intent i) {
        // Ignore the sticky last-state broadcast replayed on receiver registration.
        if (isInitialStickyBroadcast()) {
            return;
        }
        // -1 when the extra is missing, which matches neither branch.
        int s = i.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
        if (s == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
            state.a = true;
            tracker.a = 0L;
        } else if (s == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
            // Retry only while the same headset mic session is still open.
            if (HeadsetAudio.headsetMicOpen && session == HeadsetAudio.openGeneration) {
                // Each disconnect writes a fresh stamp and each connect writes 0, so tracker.a
                // reflects the latest of these events.
                final long myTracker = SystemClock.elapsedRealtime();
                tracker.a = myTracker;
                Threads.mainHandler.postDelayed(new ScoRetryRunnable(tracker, myTracker, session,
                        context), 400);
            }
        }
    }
}
