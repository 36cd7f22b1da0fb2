/*
 * Opens the activity's choice dialog over the given list when loaded, titled and captioned by
 * kind, and returns Done.
 */
package app.ui;

import java.util.ArrayList;

import app.core.Done;
import app.functional.Action;
import app.net.http.NetworkUtil;

import xin.ymgymg.ptt.MainActivity;

// Shows the groups list or the team list in a choice dialog, chosen by kind.
public final class GroupListTask implements Action {
    public final int kind;
    public final MainActivity activity;
    public final ArrayList list;

    public GroupListTask(MainActivity mainActivity, ArrayList arrayList, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.list = arrayList;
    }

    @Override
    public final Object load() {
        MainActivity mainActivity = this.activity;
        ArrayList list = this.list;
        switch (this.kind) {
            case 0:
                // The groups dialog passes a translated empty-list message; the team dialog at
                // default passes an empty string instead.
                mainActivity.showChoiceDialog(NetworkUtil.tr("contacts.groups"), list, NetworkUtil.tr("contacts.no_groups"));
                return Done.INSTANCE;
            default:
                mainActivity.showChoiceDialog(NetworkUtil.tr("team.button"), list, "");
                return Done.INSTANCE;
        }
    }
}
