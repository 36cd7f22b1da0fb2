/*
 * Runs one task with a string argument, chosen by op. op 0 confirms every pending ack using the
 * argument as the reason. op 1 clears the volume confirm task, logs the event and adjusts volume
 * with step 1. op 2 reports the argument as an error to each transport listener. op 3 clears the
 * tap task and starts talk. op 4 lifts a mute whose cooldown has ended. Ops 5 and above all pass
 * the argument to TtsPlayer.onUtteranceDone.
 */
package app.ui;

import android.content.Context;

import app.net.http.AudioUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class TaskRunnable implements Runnable {
    public final int op;
    public final String arg;

    public TaskRunnable(String arg, int op) {
        this.op = op;
        this.arg = arg;
    }

    @Override
    public final void run() {
        String str = this.arg;
        switch (this.op) {
            case 0:
                // With no pending acks nothing is confirmed, so an empty map never reaches
                // confirmAcks.
                if (!AckManager.pendingAcks.isEmpty()) {
                    Set<Long> keys = AckManager.pendingAcks.keySet();
                    x1.e_2.d("<get-keys>(...)", keys);
                    List list = l1.i_2.F0(keys);
                    Context context = AckManager.appContext;
                    AckManager.confirmAcks(list, str);
                    return;
                }
                return;
            case 1:
                // The task reference is cleared before the volume changes, marking this scheduled
                // run as consumed.
                AppGlobals.volumeConfirmTask = null;
                EventLog.instance.log(str, "held: volume");
                Context context2 = AppGlobals.appContext;
                AppGlobals.adjustVolume(1);
                return;
            case 2:
                Iterator<TransportListener> it = ((CopyOnWriteArraySet<TransportListener>) AppGlobals.listeners).iterator();
                while (it.hasNext()) {
                    final TransportListener l = it.next();
                    // Each listener is isolated: an exception from one is logged and the loop
                    // moves on to the next. Iterating a CopyOnWriteArraySet reads a snapshot, so
                    // listeners added or removed during a callback do not disturb this pass.
                    try {
                        l.onError(str);
                    } catch (Exception e) {
                        AudioUtil.logError("listener", e);
                    }
                }
                return;
            case 3:
                AppGlobals.keyTapTask = null;
                // Both fields are updated before startTalk runs, so any code reached from
                // startTalk already sees them changed.
                AppGlobals.releasePending = true;
                Context context3 = AppGlobals.appContext;
                AppGlobals.startTalk(str);
                return;
            case 4:
                Context context4 = AppGlobals.appContext;
                // The && short-circuits, so a key still cooling down stays in mutedUntil. Without
                // a removed entry, no state change is announced.
                if (!AppGlobals.isCoolingDown(str) && AppGlobals.mutedUntil.remove(str) != null) {
                    AppGlobals.notifyStateChanged();
                    return;
                }
                return;
            case 5:
                List queue = TtsPlayer.announceQueue;
                TtsPlayer.onUtteranceDone(str);
                return;
            case 6:
                List queue2 = TtsPlayer.announceQueue;
                TtsPlayer.onUtteranceDone(str);
                return;
            case 7:
                List queue3 = TtsPlayer.announceQueue;
                TtsPlayer.onUtteranceDone(str);
                return;
            default:
                List queue4 = TtsPlayer.announceQueue;
                TtsPlayer.onUtteranceDone(str);
                return;
        }
    }
}
