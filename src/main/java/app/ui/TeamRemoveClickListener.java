/*
 * Turns a row picked from a list into a removal confirmation. Row 0 yields id 0, and any other row
 * yields that item's id. Confirming runs RemoveMemberTask with the team, the member and that id.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

import org.json.JSONObject;

import app.net.http.NetworkUtil;

public final class TeamRemoveClickListener implements DialogInterface.OnClickListener {
    public final ArrayList items;
    public final TeamActions dialogs;
    public final String name;
    public final long teamId;
    public final long memberId;

    public TeamRemoveClickListener(ArrayList arrayList, TeamActions teamActions, String str, long j, long j2) {
        this.items = arrayList;
        this.dialogs = teamActions;
        this.name = str;
        this.teamId = j;
        this.memberId = j2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        // Row 0 stands for no item, so the rows are shifted by one: index 2 reads items.get(1).
        long optLong = index == 0 ? 0 : ((JSONObject) this.items.get(index - 1)).optLong("id");
        // The handover hint is added only when a non-zero id was chosen.
        String str = optLong == 0 ? "" : "\n\n" + NetworkUtil.translate("team.handover_hint");
        String title = NetworkUtil.translate("team.remove");
        k1.a_2[] pairArr = {new k1.a_2("name", this.name)};
        String message = Texts.TextUtils2.concat(NetworkUtil.translate("team.remove_confirm", pairArr), str);
        long j = this.teamId;
        long j2 = this.memberId;
        TeamActions teamActions = this.dialogs;
        teamActions.confirmDialog(title, message, new RemoveMemberTask(teamActions, j, j2, optLong));
    }
}
