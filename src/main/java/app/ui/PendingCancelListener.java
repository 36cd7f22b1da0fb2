/*
 * When the dialog it is attached to is cancelled, adds the name captured at construction to
 * MainActivity.cancelledNames.
 */
package app.ui;

import android.content.DialogInterface;

import xin.ymgymg.ptt.MainActivity;

public final class PendingCancelListener implements DialogInterface.OnCancelListener {

    public final MainActivity activity;

    public final String pendingName;

    public PendingCancelListener(MainActivity mainActivity, String str) {
        this.activity = mainActivity;
        this.pendingName = str;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        // This runs on cancel, such as a back press or a touch outside the dialog. A plain
        // dismiss() does not reach it.
        this.activity.cancelledNames.add(this.pendingName);
    }
}
