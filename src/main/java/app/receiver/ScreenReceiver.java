/*
 * Handles screen broadcasts for PttService and acts only for kind 1. It routes the volume keys
 * again for the service's open session, and on screen on it posts ActionRunnable 15 so that the
 * work runs on the engine thread.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.ActionRunnable;
import app.ui.PttEngine;

import xin.ymgymg.ptt.PttService;

/**
 * Screen broadcasts for the background service (kind 1): screen off, screen on and unlock. Whether
 * the ack reminder takes the volume keys depends on the screen being off or locked, so every one
 * of them routes the keys again. Screen on also asks the engine for its overdue heartbeat ping.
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
        // Any other kind ignores every broadcast.
        if (kind != 1) return;
        PttService service = (PttService) target;
        // With no session there are no keys to route, but the screen-on post below still happens.
        if (service._session != null) service.routeKeys(service._session);
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            PttEngine.engineHandler.post(new ActionRunnable(15));
        }
    }
}
