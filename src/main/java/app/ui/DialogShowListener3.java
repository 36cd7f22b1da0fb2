/*
 * Wires the dialog's positive button to an ActionClickListener4 in mode 2, which is given the
 * input field, the activity and the dialog.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

// Installs the positive-button handler once the dialog is shown.
public final class DialogShowListener3 implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText input;
    public final Activity activity;

    public DialogShowListener3(AlertDialog alertDialog, EditText editText, Activity activity) {
        this.dialog = alertDialog;
        this.input = editText;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog alertDialog = this.dialog;
        // -1 is BUTTON_POSITIVE. The button exists only once the dialog is shown, and a listener
        // set on it directly replaces the default close-on-click, so the handler decides when the
        // dialog closes.
        alertDialog.getButton(-1).setOnClickListener(new ActionClickListener4(this.input, this.activity, alertDialog, 2));
    }
}
