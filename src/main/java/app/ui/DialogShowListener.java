/*
 * Sets up an AlertDialog's confirm behaviour once it is shown: the constructor stores the
 * activity, dialog, checkbox, three texts and two flags, and onShow hands them all to a
 * ConfirmClickListener2 on the positive button.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;
    public final CheckBox checkBox;
    public final Activity activity;
    public final boolean enabled;
    public final String textA;
    public final String textB;
    public final String textC;
    public final boolean flag;

    public DialogShowListener(Activity activity, AlertDialog dialog, CheckBox checkBox, String textA, String textB, String textC, boolean enabled, boolean flag) {
        this.dialog = dialog;
        this.checkBox = checkBox;
        this.activity = activity;
        this.enabled = enabled;
        this.textA = textA;
        this.textB = textB;
        this.textC = textC;
        this.flag = flag;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog alertDialog = this.dialog;
        // -1 is DialogInterface.BUTTON_POSITIVE. The button exists only after show, and a View
        // listener set on it replaces the dialog's default click handling, which dismisses the
        // dialog.
        View button = alertDialog.getButton(-1);
        button.setOnClickListener(new ConfirmClickListener2(this.activity, alertDialog, this.checkBox, this.textA, this.textB, this.textC, this.enabled, this.flag));
    }
}
