/*
 * Shows a dialog for choosing which team member to hand a team over to. invoke removes the
 * caller's own entry from the member list and builds one display label per remaining member. It
 * puts a single none choice in front of those labels and opens an AlertBuilder list whose taps go
 * to TeamRemoveClickListener. That listener receives the filtered list, so the dialog has exactly
 * one more row than the list it gets.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.alert.AlertParams;
import app.collections.CollectionUtils;
import app.dialog.AlertBuilder;
import app.functional.Action;
import app.lang.Unit;
import app.net.http.NetworkUtil;
import kotlin.collections.CollectionsKt;

public final class HandoverDialogTask implements Action {
    public final TeamActions handler;
    public final long accountId;
    public final long selfId;
    public final String teamName;
    public final Object members;

    public HandoverDialogTask(final TeamActions teamActions, final long j, final long j2, final String teamList, final List members) {
        this.handler = teamActions;
        this.accountId = j;
        this.selfId = j2;
        this.teamName = teamList;
        this.members = members;
    }

    @Override
    public final Object invoke() {
        TeamActions teamActions = this.handler;
        // A null handler throws NullPointerException before any dialog work starts.
        if (teamActions == null) {
            throw null;
        }
        ArrayList others = new ArrayList();
        for (Object obj : (Iterable) this.members) {
            // optLong reads a missing id as 0, so members without an id are removed only when
            // selfId is 0.
            if (((JSONObject) obj).optLong("id") != this.selfId) {
                others.add(obj);
            }
        }
        List labels = ViewUtils.listOf(NetworkUtil.formatTemplate("team.handover_none"));
        ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(others, 10));
        Iterator it2 = others.iterator();
        while (it2.hasNext()) {
            JSONObject jSONObject = (JSONObject) it2.next();
            Object nameLookup = NameLookup.class;
            // The member flagged me gets the localized team.me text appended after a space.
            names.add(NameLookup.lookupLabel(jSONObject.optLong("id"), jSONObject.optString("name")) + (jSONObject.optBoolean("me") ? " ".concat(NetworkUtil.formatTemplate("team.me")) : ""));
        }
        // The none label comes first, so row 0 is none and row n maps to others.get(n - 1).
        ArrayList items = CollectionUtils.plus(labels, names);
        AlertBuilder builder = new AlertBuilder(teamActions.context);
        String title = NetworkUtil.formatTemplate("team.handover_to");
        ((AlertParams) builder.params).title = title;
        builder.setItems((CharSequence[]) items.toArray(new String[0]), new TeamRemoveClickListener(others, teamActions, this.teamName, this.accountId, this.selfId));
        // Cancel has no listener, so it only dismisses the dialog.
        builder.setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), null);
        builder.show();
        return Unit.INSTANCE;
    }
}
