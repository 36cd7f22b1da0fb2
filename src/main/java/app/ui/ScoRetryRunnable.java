/*
 * Scheduled with the tracker's stamp from the moment of the drop; when it runs, it compares that
 * stamp with the tracker's current a field.
 */
package app.ui;

import android.content.Context;

/**
 * Runs 400 ms after the headset's call audio (SCO) dropped. If no newer SCO event came in
 * meanwhile (the tracker still holds this drop's stamp) and the same headset open is current, the
 * link counts as lost.
 */
public final class ScoRetryRunnable implements Runnable {
    public final x1.j_2 tracker;
    public final long stamp;
    public final int gen;
    public final Context context;

    public ScoRetryRunnable(x1.j_2 tracker, long stamp, int gen, Context context) {
        this.tracker = tracker;
        this.stamp = stamp;
        this.gen = gen;
        this.context = context;
    }

    @Override
    public final void run() {
        // Any newer SCO event has replaced the stamp, so a stale drop does nothing.
        if (this.tracker.a == this.stamp) {
            HeadsetAudio.onHeadsetLost(this.gen, this.context, "call audio dropped");
        }
    }
}
