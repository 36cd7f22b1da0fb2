package xin.ymgymg.ptt;

import app.net.http.AudioUtil;

import app.ui.AppUpdater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands update install status broadcasts to {@link AppUpdater}; failures are only logged.
 */
public final class Updater$InstallReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Catches Exception so a failing status handler is logged instead of crashing the app from
        // onReceive.
        try {
            AppUpdater.handleInstallStatus(context, intent);
        } catch (Exception e) {
            AudioUtil.logError("update status", e);
        }
    }
}
