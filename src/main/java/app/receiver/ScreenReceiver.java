package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.ActionRunnable;
import app.ui.AppExecutors;
import app.ui.PttEngine;
import app.ui.PttServiceRunnable;
import xin.ymgymg.ptt.PttService;

/**
 * The background service's screen receiver (kind 1): when the screen comes on or is unlocked the
 * link is pinged if its heartbeat is overdue, and on every screen change the volume keys are routed
 * again and the notification refreshed.
 */
public final class ScreenReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public ScreenReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            if (PttEngine.engineHandler != null) {
                PttEngine.engineHandler.post(new ActionRunnable(15));
            }
        }
        AppExecutors.mainHandler.post(new PttServiceRunnable((PttService) this.target, 1));
    }
}
