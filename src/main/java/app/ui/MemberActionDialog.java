/*
 * Handles a tap on a team list whose rows are header items followed by member JSON objects. A
 * header tap copies the team invite. A member tap builds a list of label/action pairs based on the
 * caller's role, the member's role and whether departments exist. That list is shown in a second
 * dialog titled with the member's name, and ChoiceClickListener runs the pair the user picks.
 */
package app.ui;

import android.content.DialogInterface;

import app.net.http.NetworkUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import kotlin.collections.CollectionsKt;

public final class MemberActionDialog implements DialogInterface.OnClickListener {
    public final List headerItems;
    public final TeamActions actions;
    public final JSONObject team;
    public final long teamId;
    /**
     * JSONObjects in the same order as the dialog rows that follow the header items.
     */
    public final Object members;
    /**
     * Compared against "owner", "admin" and "member" to decide which actions are offered.
     */
    public final String myRole;
    public final Object departments;

    public MemberActionDialog(List headerItems, TeamActions actions, JSONObject team, long teamId, List members, String myRole, List departments) {
        this.headerItems = headerItems;
        this.actions = actions;
        this.team = team;
        this.teamId = teamId;
        this.members = members;
        this.myRole = myRole;
        this.departments = departments;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        List headerItems = this.headerItems;
        int size = headerItems.size();
        TeamActions teamActions = this.actions;
        // Rows below headerItems.size() (the code row) copy the invite. For example, with 2 header rows,
        // row 3 maps to members index 1.
        if (i < size) {
            teamActions.copyGroupInvite(this.team);
            return;
        }
        // 列表前面是表头项，后面才是成员
        JSONObject jSONObject = (JSONObject) ((List) this.members).get(i - headerItems.size());
        String str = this.myRole;
        long optLong = jSONObject.optLong("id");
        // The title comes from NameLookup, given the member id and the JSON "name".
        String name = NameLookup.lookupLabel(optLong, jSONObject.optString("name"));
        String optString = jSONObject.optString("role");
        ArrayList arrayList = new ArrayList();
        long teamId = this.teamId;
        // Anyone other than a plain member may set departments, but only when at least one
        // department exists; when present, that item comes first.
        if (!str.equals("member") && !((Collection) this.departments).isEmpty()) {
            String text = NetworkUtil.text("team.dept_set");
            arrayList.add(new k1.a_2(text, new DeptPickerTask(teamActions, teamId, optLong, name, jSONObject, (List) this.departments)));
        }
        e.g activity = teamActions.context;
        // On the caller's own row only the department item can appear; without it the tap does
        // nothing.
        if (jSONObject.optBoolean("me")) {
            if (!arrayList.isEmpty()) {
                E.k_2 alertBuilder = new E.k_2(activity);
                ((e.b_2) alertBuilder.c).d = name;
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    arrayList2.add((String) ((k1.a_2) it.next()).a);
                }
                // The listener receives the same pair list the labels were taken from, so the
                // chosen index selects the matching action.
                alertBuilder.i((CharSequence[]) arrayList2.toArray(new String[0]), new ChoiceClickListener(arrayList, 5));
                alertBuilder.j(NetworkUtil.text("dlg.cancel"), null);
                alertBuilder.m();
                return;
            }
            return;
        }
        // An owner may toggle admin (RoleChangeTask with 0 to demote a current admin, 1 to promote
        // anyone else) and may transfer ownership.
        if (str.equals("owner")) {
            if (x1.e_2.a(optString, "admin")) {
                arrayList.add(new k1.a_2(NetworkUtil.text("team.unmake_admin"), new RoleChangeTask(teamActions, teamId, optLong, 0)));
            } else {
                arrayList.add(new k1.a_2(NetworkUtil.text("team.make_admin"), new RoleChangeTask(teamActions, teamId, optLong, 1)));
            }
            arrayList.add(new k1.a_2(NetworkUtil.text("team.make_owner"), new OwnerTransferTask(teamActions, name, teamId, optLong)));
        }
        // An owner may remove any other member; an admin may remove only members whose role is
        // "member". HandoverDialogTask receives the full member list.
        if (str.equals("owner") || (str.equals("admin") && x1.e_2.a(optString, "member"))) {
            arrayList.add(new k1.a_2(NetworkUtil.text("team.remove"), new HandoverDialogTask(teamActions, teamId, optLong, name, (List) this.members)));
        }
        // Example: an admin tapping another admin with no departments gets an empty list, so no
        // dialog is shown.
        if (!arrayList.isEmpty()) {
            E.k_2 alertBuilder2 = new E.k_2(activity);
            ((e.b_2) alertBuilder2.c).d = name;
            ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                arrayList3.add((String) ((k1.a_2) it2.next()).a);
            }
            alertBuilder2.i((CharSequence[]) arrayList3.toArray(new String[0]), new ChoiceClickListener(arrayList, 6));
            alertBuilder2.j(NetworkUtil.text("dlg.cancel"), null);
            alertBuilder2.m();
        }
    }
}
