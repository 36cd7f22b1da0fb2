/*
 * Defers filling a dialog until it is shown: onShow passes the captured title view, D1.g value,
 * team JSON, hint view and AlertDialog to DeviceDialogs.fillModeDialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.json.JSONObject;

public final class DialogShowListener2 implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final D1.g inviteInfo;
    public final JSONObject teamJson;
    public final TextView dialogTitle;
    public final TextView hintView;

    /**
     * Parameters arrive in a different order from the fields: the first TextView becomes the title
     * view and the fourth argument becomes the hint view.
     */
    public DialogShowListener2(TextView textView, D1.g inviteInfo, JSONObject jSONObject, TextView hintView, AlertDialog alertDialog) {
        this.dialogTitle = textView;
        this.inviteInfo = inviteInfo;
        this.teamJson = jSONObject;
        this.hintView = hintView;
        this.dialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        DeviceDialogs.fillModeDialog(this.dialogTitle, this.inviteInfo, this.teamJson, this.hintView, this.dialog);
    }
}
