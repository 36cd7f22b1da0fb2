/*
 * Dialog button handler that acts on one invite link held from construction. It either copies the
 * link to the system clipboard and shows a confirmation toast, or adds it to the activity's
 * declinedInvites collection.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;

import app.net.http.NetworkUtil;

import xin.ymgymg.ptt.MainActivity;

/** Action 0 copies the invite link to the clipboard; otherwise the link is recorded on the activity. */
public final class InviteDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    /**
     * 0 selects copying, and every other value selects the declinedInvites path.
     */
    public final int action;
    public final String text;

    public InviteDialogClickListener(MainActivity mainActivity, String text, int action) {
        this.action = action;
        activity = mainActivity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = activity;
        String link = text;
        switch (action) {
            case 0:
                ClipboardManager clipboardManager = (ClipboardManager) mainActivity.getSystemService(ClipboardManager.class);
                // The clip label is "invite", and the toast text comes from the qr.link_copied
                // template.
                ClipData clipData = ClipData.newPlainText("invite", link);
                clipboardManager.setPrimaryClip(clipData);
                mainActivity.showToast(NetworkUtil.formatTemplate("qr.link_copied"));
                break;
            default:
                mainActivity.declinedInvites.add(link);
                break;
        }
    }
}
