/*
 * Confirm button handler for a login dialog. When a consent checkbox is present it must be
 * checked, otherwise a toast asks for it and the dialog stays open. When the check passes, the
 * dialog closes and AuthFlow.connectApp receives the three stored strings and whether consent was
 * given.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import app.net.http.NetworkUtil;

public final class LoginConfirmListener implements View.OnClickListener {
    public final Activity activity;
    public final String arg1;
    public final String arg2;
    public final String arg3;
    public final CheckBox checkBox;
    public final AlertDialog dialog;

    public LoginConfirmListener(Activity activity, AlertDialog alertDialog, CheckBox checkBox, String arg1, String arg2, String arg3) {
        this.checkBox = checkBox;
        this.activity = activity;
        this.dialog = alertDialog;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CheckBox checkBox = this.checkBox;
        Activity activity = this.activity;
        D1.g linkPattern = AuthFlow.linkPattern;
        if (checkBox != null && !checkBox.isChecked()) {
            AuthFlow.showToast(activity, NetworkUtil.formatTemplate("ylogin.sensitive_needed"));
            return;
        }
        this.dialog.dismiss();
        // A null checkBox means accepted is false, yet the flow still proceeds.
        boolean accepted = checkBox != null && checkBox.isChecked();
        AuthFlow.connectApp(activity, this.arg1, this.arg2, this.arg3, accepted, 64);
    }
}
