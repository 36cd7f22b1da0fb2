/*
 * When the dialog is shown, attaches a DeviceCodeClickListener to its positive button and passes
 * it the chat id, holder, input field, initial text and activity.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import app.dialog.AlertDialog2;
import app.holder.DialogHolder;
import app.intrinsics.Checks;

import xin.ymgymg.ptt.MainActivity;

public final class ConfirmButtonBinder implements DialogInterface.OnShowListener {
    public final MainActivity activity;
    public final long chatId;
    public final DialogHolder holder;
    public final String initialText;
    public final EditText input;

    public ConfirmButtonBinder(long j, DialogHolder dialogHolder, EditText editText, String str, MainActivity mainActivity) {
        this.holder = dialogHolder;
        this.input = editText;
        this.activity = mainActivity;
        this.chatId = j;
        this.initialText = str;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int i = MainActivity.NO_FLAGS;
        // The dialog is read from the holder only at show time, so holder.b must already be set by
        // then. If it is null, an uninitialized-property error named "d" is thrown.
        Object dialog = this.holder.b;
        if (dialog == null) {
            Checks.throwUninitialized("d");
            throw null;
        }
        ((AlertDialog2) dialog).getButton(-1).setOnClickListener(new DeviceCodeClickListener(this.chatId, this.holder, this.input, this.initialText, this.activity));
    }
}
