/*
 * A Runnable carrying a flag that either updates PttEngine's busy state (mode 0) or sends the flag
 * to the server as a flow_watch message (any other mode). In mode 0 it restarts the delayed
 * taskExecutor timer while on. When busy actually changes, turning on refreshes TtsPlayer, and
 * turning off moves queued catch-up items into the play queue and starts playback. Checked
 * exceptions are rethrown unchanged.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class FlowWatchTask implements Runnable {

    public final int mode;
    public final boolean on;

    public FlowWatchTask(int mode, boolean on) {
        this.mode = mode;
        this.on = on;
    }

    @Override
    public final void run() {
        try {
            boolean z = this.on;
            switch (mode) {
                case 0:
                    Handler handler = PttEngine.engineHandler;
                    Runnable runnable = PttEngine.taskExecutor;
                    // Removing the callback first means repeated calls with on set leave a single
                    // pending run, 360000 ms (six minutes) after the latest call; with on clear
                    // the run is only cancelled.
                    handler.removeCallbacks(runnable);
                    if (z) {
                        handler.postDelayed(runnable, 360000L);
                    }
                    // Only a real change of busy goes further, so repeating the same value does
                    // nothing beyond the timer update.
                    if (PttEngine.busy != z) {
                        PttEngine.busy = z;
                        if (z) {
                            List list = TtsPlayer.rates;
                            TtsPlayer.postRefresh();
                            return;
                        }
                        SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                        if (sharedPreferences != null) {
                            // With autoplay on, which is also the default when unset, each
                            // catch-up entry whose id is still in pendingRecords becomes a minimal
                            // MsgItem appended to pendingPlays. Entries without a pending record
                            // are dropped, and the queue is cleared either way before
                            // playNextQueued runs.
                            if (sharedPreferences.getBoolean("autoplay", true)) {
                                Iterator it = PttEngine.catchUpQueue.iterator();
                                x1.e_2.d("iterator(...)", it);
                                while (it.hasNext()) {
                                    Object next = it.next();
                                    x1.e_2.d("next(...)", next);
                                    k1.a_2 pair = (k1.a_2) next;
                                    long longValue = ((Number) pair.a).longValue();
                                    String str = (String) pair.b;
                                    if (PttEngine.pendingRecords.containsKey(longValue)) {
                                        MsgItem record = new MsgItem(longValue, 0L, "", str, 0L, 0L, null, null, null, null, false, null, 536870848);
                                        PttEngine.pendingPlays.addLast(record);
                                    }
                                }
                            }
                            PttEngine.catchUpQueue.clear();
                            Context context = PttEngine.appContext;
                            PttEngine.playNextQueued();
                            return;
                        }
                        x1.e_2.h("sp");
                        throw null;
                    }
                    return;
                default:
                    Context context2 = PttEngine.appContext;
                    JSONObject put = new JSONObject().put("t", "flow_watch").put("on", z);
                    x1.e_2.d("put(...)", put);
                    PttEngine.sendJson(put);
                    return;
            }
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
