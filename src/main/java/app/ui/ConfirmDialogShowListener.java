/*
 * Intercepts the positive button of a confirm dialog once the dialog is visible. It hands the
 * activity, the dialog, the check box and three strings to a LoginConfirmListener, which takes
 * over that button's clicks.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

public final class ConfirmDialogShowListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;
    public final CheckBox checkBox;
    public final Activity activity;
    public final String firstText;
    public final String secondText;
    public final String thirdText;

    public ConfirmDialogShowListener(Activity activity, AlertDialog alertDialog, CheckBox checkBox, String str, String str2, String str3) {
        this.dialog = alertDialog;
        this.checkBox = checkBox;
        this.activity = activity;
        this.firstText = str;
        this.secondText = str2;
        this.thirdText = str3;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog alertDialog = this.dialog;
        // This is done in onShow because AlertDialog creates its buttons only when it is shown.
        // Setting the listener on the button itself replaces the dialog's own handler, so a click
        // no longer dismisses the dialog on its own and LoginConfirmListener decides what happens.
        alertDialog.getButton(-1).setOnClickListener(new LoginConfirmListener(this.activity, alertDialog, this.checkBox, this.firstText, this.secondText, this.thirdText));
    }
}
