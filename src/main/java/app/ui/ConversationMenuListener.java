/*
 * Handles a tap in a conversation's menu: the label at the tapped index is compared, in order,
 * against localized template strings, and the first match picks an action on MainActivity. Pin and
 * unpin both toggle according to isPinned, writing or clearing the pin and then re-sorting and
 * redrawing the list. A label that matches nothing falls through to leaving or removing the
 * conversation, so items must hold exactly the strings formatTemplate returns.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.ArrayList;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.MainActivity;

public final class ConversationMenuListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final Contact conversation;
    public final boolean isPinned;
    public final ArrayList items;
    public final String name;

    public ConversationMenuListener(ArrayList items, boolean isPinned, MainActivity mainActivity, Contact contact, String name) {
        this.items = items;
        this.isPinned = isPinned;
        this.activity = mainActivity;
        this.conversation = contact;
        this.name = name;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int requestCode = MainActivity.REQUEST_CODE;
        ArrayList items = this.items;
        // which must index items, the same list the dialog shows; an index outside it throws
        // IndexOutOfBoundsException.
        String item = (String) items.get(which);
        boolean isPinSet = x1.e_2.a(item, NetworkUtil.formatTemplate("pin.set"));
        MainActivity mainActivity = this.activity;
        String name = this.name;
        Contact contact = this.conversation;
        // Both labels lead here and isPinned alone decides the direction; the label only matters
        // for entering this branch.
        if (isPinSet || x1.e_2.a(item, NetworkUtil.formatTemplate("pin.unset"))) {
            if (this.isPinned) {
                AppGlobals.clearPinned();
                mainActivity.showToast(NetworkUtil.formatTemplate("pin.removed"));
            } else {
                String conv = contact.conv;
                x1.e_2.e("name", name);
                SharedPreferences prefs = HeadsetAudio.prefs;
                if (prefs == null) {
                    x1.e_2.h("sp");
                    throw null;
                }
                // The E1.B_2.t calls for pin_conv and then pin_name both finish before
                // reloadSettings and onPinChanged run.
                E1.B_2.t(prefs, "pin_conv", conv);
                prefs = HeadsetAudio.prefs;
                if (prefs == null) {
                    x1.e_2.h("sp");
                    throw null;
                }
                E1.B_2.t(prefs, "pin_name", name);
                HeadsetAudio.reloadSettings();
                AppGlobals.onPinChanged();
                mainActivity.showToast(NetworkUtil.formatTemplate("pin.done", new k1.a_2("name", name)));
            }
            // Runs after pinning and unpinning alike, so the order is recomputed before the views
            // are redrawn.
            mainActivity.sortConversations();
            mainActivity.refreshViews();
            return;
        }
        if (x1.e_2.a(item, NetworkUtil.formatTemplate("remark.set"))) {
            mainActivity.showRemarkDialog(contact.contactId, contact.name);
            return;
        }
        if (x1.e_2.a(item, NetworkUtil.formatTemplate("group.copy_code"))) {
            mainActivity.copyGroupInvite(name, contact.code);
            return;
        }
        if (x1.e_2.a(item, NetworkUtil.formatTemplate("friend.copy_code"))) {
            mainActivity.copyFriendCode(contact);
            return;
        }
        if (x1.e_2.a(item, NetworkUtil.formatTemplate("team.manage"))) {
            mainActivity.getSession().manageTeam(contact.team);
            return;
        }
        if (x1.e_2.a(item, NetworkUtil.formatTemplate("group.settings"))) {
            mainActivity.showGroupMenu(contact);
        } else if (x1.e_2.a(item, NetworkUtil.formatTemplate("ai.notice_title"))) {
            mainActivity.showAiNotice();
        } else {
            // Any label not matched above ends here, including a new menu entry that lacks its own
            // check.
            mainActivity.confirmLeaveOrRemove(contact);
        }
    }
}
