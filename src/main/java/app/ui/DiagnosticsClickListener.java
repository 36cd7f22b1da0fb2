/*
 * Handles clicks on the diagnostics screen, with mode choosing the action. Mode 0 counts rapid
 * taps and toggles a dev_mode flag stored in HeadsetAudio.prefs. Any other mode opens the
 * assistant avatar preview. The tap count and last tap time live on the DiagnosticsActivity
 * itself, so all listeners for that activity share one tap sequence. After a toggle the stored
 * flag is read again to drive the dev box visibility, the log text, the status refresh and a
 * toast.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.DiagnosticsActivity;

public final class DiagnosticsClickListener implements View.OnClickListener {
    public final DiagnosticsActivity activity;
    public final int mode;

    public DiagnosticsClickListener(DiagnosticsActivity diagnosticsActivity, int i) {
        this.mode = i;
        this.activity = diagnosticsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        DiagnosticsActivity diagnosticsActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = DiagnosticsActivity.DEFAULT_ORDINAL;
                // Seven taps, each within 1.5 s of the previous, toggle developer mode
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // A gap of 1500 ms or more restarts the count at 1. For example, taps at 0, 1400
                // and 3000 ms give counts 1, 2 and 1.
                diagnosticsActivity.tapCount = elapsedRealtime - diagnosticsActivity.lastTapAt < 1500 ? diagnosticsActivity.tapCount + 1 : 1;
                diagnosticsActivity.lastTapAt = elapsedRealtime;
                if (diagnosticsActivity.tapCount >= 7) {
                    // The counter is cleared before the toggle, so switching back needs a fresh
                    // run of seven taps.
                    diagnosticsActivity.tapCount = 0;
                    SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                    // Each read of the preferences is guarded this way. When HeadsetAudio.prefs is
                    // unset, x1.e_2.h is called with the field name, and if that call returns,
                    // throw null raises a NullPointerException.
                    if (sharedPreferences == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    boolean z = !sharedPreferences.getBoolean("dev_mode", false);
                    SharedPreferences sharedPreferences2 = HeadsetAudio.prefs;
                    if (sharedPreferences2 == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    sharedPreferences2.edit().putBoolean("dev_mode", z).apply();
                    View view2 = diagnosticsActivity.devBox;
                    if (view2 == null) {
                        x1.e_2.h("devBox");
                        throw null;
                    }
                    SharedPreferences sharedPreferences3 = HeadsetAudio.prefs;
                    if (sharedPreferences3 == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    // Visibility follows the value just written: 0 is View.VISIBLE and 8 is
                    // View.GONE.
                    view2.setVisibility(sharedPreferences3.getBoolean("dev_mode", false) ? 0 : 8);
                    SharedPreferences sharedPreferences4 = HeadsetAudio.prefs;
                    if (sharedPreferences4 == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    // The network listener runs and the log view is filled with the AppLog dump
                    // only when the flag was switched on; switching off leaves both as they were.
                    if (sharedPreferences4.getBoolean("dev_mode", false)) {
                        diagnosticsActivity.networkListener.invoke();
                        TextView textView = diagnosticsActivity.log;
                        if (textView == null) {
                            x1.e_2.h("log");
                            throw null;
                        }
                        textView.setText(AppLog.instance.dump());
                    }
                    diagnosticsActivity.refreshStatus();
                    SharedPreferences sharedPreferences5 = HeadsetAudio.prefs;
                    if (sharedPreferences5 == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    // Duration 0 is Toast.LENGTH_SHORT, and the message key is chosen from the new
                    // flag value.
                    Toast.makeText(diagnosticsActivity, NetworkUtil.localize(sharedPreferences5.getBoolean("dev_mode", false) ? "diag.dev_on" : "diag.dev_off"), 0).show();
                    return;
                }
                return;
            default:
                int i3 = DiagnosticsActivity.DEFAULT_ORDINAL;
                // Every mode other than 0 lands here and passes 0L plus the localized assistant
                // label to the preview.
                AvatarHelper.showPreview(diagnosticsActivity, 0L, NetworkUtil.localize("avatar.assistant"), PartyKind.ASSISTANT);
                return;
        }
    }
}
