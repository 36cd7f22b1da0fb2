/*
 * Handles one click in one of three ways, chosen by kind, reading first and second as different
 * types in each case. Kind 0 asks whether to delete a call contact on a CallContactsActivity. Kind
 * 1 closes a dialog and selects a contact on MainActivity. Any other kind checks a code typed into
 * an EditText, then either shows a toast or closes the dialog and binds a device.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.alert.AlertDialog2;
import app.alert.AlertParams;
import app.dialogs.AlertBuilder;
import app.holder.DialogHolder;
import app.intrinsics.Checks;
import app.kt.Pair;
import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.CallContactsActivity;
import xin.ymgymg.ptt.MainActivity;

public final class ActionClickListener4 implements View.OnClickListener {
    /**
     * Decides how first, activity and second are cast. Kind 0 expects ContactEntry and
     * AlertDialog2, kind 1 expects DialogHolder and Contact, and any other kind expects EditText
     * and AlertDialog.
     */
    public final int kind;
    public final Object first;
    public final Activity activity;
    public final Object second;

    public ActionClickListener4(Object first, Activity activity, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.activity = activity;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        Object second = this.second;
        Activity activity = this.activity;
        Object first = this.first;
        switch (this.kind) {
            case 0:
                {
                    // Ask before deleting a call contact
                    ContactEntry entry = (ContactEntry) first;
                    // A null entry leaves the click with no effect and shows no dialog.
                    if (entry != null) {
                        // The callable is built over the dialog passed as second and handed on to
                        // the delete listener with the entry. The negative button has a null
                        // listener, so it only closes the prompt.
                        ThunkCallable onDeleted = new ThunkCallable(2, (AlertDialog2) second);
                        CallContactsActivity contactsActivity = (CallContactsActivity) activity;
                        AlertBuilder builder = new AlertBuilder(contactsActivity);
                        String message = NetworkUtil.formatTemplate("call.delete_confirm", new Pair("name", entry.name));
                        ((AlertParams) builder.params).message = message;
                        builder.setPositiveButton(NetworkUtil.formatTemplate("call.delete"),
                                new DeleteContactClickListener(entry, contactsActivity, onDeleted, 0));
                        builder.setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), null);
                        builder.show();
                    }
                    return;
                }
            case 1:
                {
                    // The holder's dialog has to be set before this click; otherwise the check
                    // throws instead of selecting.
                    Object dialog = ((DialogHolder) first).dialog;
                    if (dialog == null) {
                        Checks.throwUninitializedProperty("d");
                        throw null;
                    }
                    ((AlertDialog2) dialog).dismiss();
                    ((MainActivity) activity).selectContact((Contact) second);
                    return;
                }
            default:
                {
                    // Keep only the digits of the entered code; a valid code has six
                    String input = ((EditText) first).getText().toString();
                    StringBuilder builder = new StringBuilder();
                    int length = input.length();
                    for (int i = 0; i < length; i++) {
                        char c = input.charAt(i);
                        if (Character.isDigit(c)) {
                            builder.append(c);
                        }
                    }
                    String code = builder.toString();
                    // Example: "12 34-56" filters to "123456" and binds, while "12345" shows the
                    // bad-code toast and leaves the dialog open.
                    if (code.length() != 6) {
                        DeviceDialogs.showToast(activity, NetworkUtil.formatTemplate("hwdev.add_bad"));
                    } else {
                        ((AlertDialog) second).dismiss();
                        DeviceDialogs.bindByCode(activity, null, code);
                    }
                    return;
                }
        }
    }
}
