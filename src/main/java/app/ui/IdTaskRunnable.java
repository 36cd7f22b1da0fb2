/*
 * Runs one task keyed by a long id, chosen by op. op 0 confirms the single ack for the id with
 * reason "button". op 1 drops a pending ack and refreshes the notification only if one was
 * present. op 2 stamps the server time on a tracked reply and logs its timing. Any other op sends
 * a down and then an up key event for the id.
 */
package app.ui;

import android.content.Context;
import android.os.SystemClock;

public class IdTaskRunnable implements Runnable {
    public final int op;
    public final long id;

    public IdTaskRunnable(int op, long id) {
        this.op = op;
        this.id = id;
    }

    @Override
    public final void run() {
        long id = this.id;
        switch (this.op) {
            case 0:
                Context context = AckManager.appContext;
                AckManager.confirmAcks(ViewUtils.singletonListOf(id), "button");
                return;
            case 1:
                // remove returns null when the id was not pending, so a repeated or stale removal
                // skips the notification refresh.
                if (AckManager.pendingAcks.remove(Long.valueOf(id)) != null) {
                    Context context2 = AckManager.appContext;
                    AckManager.refreshNotification();
                    return;
                }
                return;
            case 2:
                PressTiming pressTiming = (PressTiming) AppGlobals.replies.get(Long.valueOf(id));
                if (pressTiming != null) {
                    // serverAt uses elapsedRealtime, a monotonic clock, so the timing stays
                    // comparable across wall-clock changes.
                    pressTiming.serverAt = SystemClock.elapsedRealtime();
                    pressTiming.serverName = "https";
                    NetLog.instance.log(pressTiming.describeTiming(id));
                    return;
                }
                return;
            default:
                Context context3 = AppGlobals.appContext;
                AppGlobals.onKeyEvent(id, "command", true);
                AppGlobals.onKeyEvent(id, "command", false);
                return;
        }
    }
}
