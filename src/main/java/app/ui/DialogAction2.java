/*
 * Dialog button listener for a contact in MainActivity; the constructor's argument order sets the
 * mode. Activity first gives mode 0, which opens the group menu for the contact. Contact first
 * gives mode 1, which runs ContactTask(contact, 0) through AppExecutors.runAsync, with
 * ContactResultCallback(contact, mainActivity, 1) receiving the result. The pressed button index
 * is ignored.
 */
package app.ui;

import android.content.DialogInterface;

import xin.ymgymg.ptt.MainActivity;

public final class DialogAction2 implements DialogInterface.OnClickListener {
    public final int mode;
    public final Contact item;
    public final MainActivity activity;

    public DialogAction2(MainActivity mainActivity, Contact contact) {
        this.mode = 0;
        this.activity = mainActivity;
        this.item = contact;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        Contact contact = this.item;
        switch (this.mode) {
            case 0:
                mainActivity.showGroupMenu(contact);
                return;
            default:
                AppExecutors.runAsync(new ContactTask(contact, 0), new ContactResultCallback(contact, mainActivity, 1));
                return;
        }
    }

    public DialogAction2(Contact contact, MainActivity mainActivity) {
        this.mode = 1;
        this.item = contact;
        this.activity = mainActivity;
    }
}
