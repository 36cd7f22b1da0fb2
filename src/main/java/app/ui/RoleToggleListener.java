/*
 * Checked-change listener that, when its button becomes checked, writes "own" (mode 0) or "owner"
 * (any other mode) into account.b. It then refills the dialog's status and detail views through
 * DeviceDialogs.fillModeDialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.json.JSONObject;

import app.dialog.DialogHolder;

public final class RoleToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final DialogHolder account;
    public final TextView statusView;
    public final JSONObject json;
    public final TextView detailView;
    public final AlertDialog dialog;

    public RoleToggleListener(DialogHolder account, TextView statusView, JSONObject json, TextView detailView, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.account = account;
        this.statusView = statusView;
        this.json = json;
        this.detailView = detailView;
        this.dialog = dialog;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0:
                x1.e_2.e("<unused var>", buttonView);
                // Unchecking does nothing. When one button is unchecked while another becomes
                // checked, only the checked one's listener writes and refills.
                if (isChecked) {
                    account.b = "own";
                    DeviceDialogs.fillModeDialog(statusView, account, json, detailView, dialog);
                    return;
                }
                return;
            default:
                x1.e_2.e("<unused var>", buttonView);
                if (isChecked) {
                    account.b = "owner";
                    DeviceDialogs.fillModeDialog(statusView, account, json, detailView, dialog);
                    return;
                }
                return;
        }
    }
}
