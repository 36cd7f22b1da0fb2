/*
 * Wires the buttons of the contact-editing dialog when that dialog is shown. The constructor
 * captures the dialog, the six input fields, the contact entry, a D1.g value and the activity.
 * onShow passes all of them to a SaveContactClickListener on the button looked up with -1. It
 * attaches an ActionClickListener4 to the button looked up with -3 only when that lookup returns
 * one.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import xin.ymgymg.ptt.CallContactsActivity;

public final class CallContactsDialogListener implements DialogInterface.OnShowListener {
    public final CallContactsActivity activityRef;
    public final e.e_2 dialog;
    public final EditText emailInput;
    public final EditText extraInput;
    public final EditText codeInput;
    public final EditText nameInput;
    public final EditText noteInput;
    public final EditText phoneInput;
    public final ContactEntry listener;
    /**
     * Despite its name, this holds the D1.g value passed in as dialogHolder; here it is only
     * forwarded to the save listener.
     */
    public final D1.g proof;

    public CallContactsDialogListener(e.e_2 alertDialog2, EditText editText, ContactEntry contactEntry, EditText editText2, EditText editText3, EditText editText4, EditText editText5, D1.g dialogHolder, EditText editText6, CallContactsActivity callContactsActivity) {
        this.dialog = alertDialog2;
        this.nameInput = editText;
        this.listener = contactEntry;
        this.emailInput = editText2;
        this.phoneInput = editText3;
        this.noteInput = editText4;
        this.extraInput = editText5;
        this.proof = dialogHolder;
        this.codeInput = editText6;
        this.activityRef = callContactsActivity;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        int i = CallContactsActivity.STABLE;
        e.e_2 alertDialog2 = this.dialog;
        // Button lookups are done in onShow rather than in the constructor, so they run against a
        // dialog that is already displayed.
        Button button = alertDialog2.c(-1);
        EditText editText = this.nameInput;
        EditText editText2 = this.emailInput;
        EditText editText3 = this.phoneInput;
        EditText editText4 = this.noteInput;
        EditText editText5 = this.extraInput;
        D1.g dialogHolder = this.proof;
        EditText editText6 = this.codeInput;
        ContactEntry contactEntry = this.listener;
        CallContactsActivity callContactsActivity = this.activityRef;
        // The save listener receives the same dialog cast to app.dialogs.AlertDialog2, so a dialog
        // of any other type makes this cast throw ClassCastException.
        button.setOnClickListener(new SaveContactClickListener(editText, contactEntry, editText2, editText3, editText4, editText5, dialogHolder, editText6, button, callContactsActivity, (app.dialogs.AlertDialog2) alertDialog2));
        View button2 = alertDialog2.c(-3);
        // The second button may be absent, so its listener is attached only when the lookup is
        // non-null.
        if (button2 != null) {
            button2.setOnClickListener(new ActionClickListener4(contactEntry, callContactsActivity, alertDialog2, 0));
        }
    }
}
