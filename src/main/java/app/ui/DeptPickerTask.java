/*
 * Builds a dialog for setting one team member's department. It lists a "none" entry with id 0
 * first and then every department name, keeping a parallel list of ids. The member's current
 * department is preselected, and the id list, current id, repo and team and chat ids go to a
 * DeptAssignListener.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import kotlin.collections.CollectionsKt;

public final class DeptPickerTask implements app.functional.Action {
    public final TeamActions repo;
    public final long         teamId;
    public final long         chatId;
    public final String       memberName;
    public final JSONObject member;
    public final Object       depts;

    public DeptPickerTask(TeamActions repo, long teamId, long chatId,
                          String memberName, JSONObject member, List depts) {
        this.repo       = repo;
        this.teamId     = teamId;
        this.chatId     = chatId;
        this.memberName = memberName;
        this.member     = member;
        this.depts      = depts;
    }

    @Override
    public final Object a() {
        // optLong gives 0 when the member has no dept, which equals the leading id 0, so such
        // members land on the none entry.
        long cur = member.optLong("dept");
        List noDept = UiUtils.singletonListOf(0L);
        // Every element of depts must be a JSONObject. Ids and names are read in the same order
        // and each list gets one leading entry through the same A0 call, so item i of the dialog
        // names id i.
        ArrayList deptIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault((Iterable) depts, 10));
        Iterator idIt = ((Iterable) depts).iterator();
        while (idIt.hasNext()) {
            deptIds.add(Long.valueOf(((JSONObject) idIt.next()).optLong("id")));
        }
        ArrayList ids = l1.i_2.A0(noDept, deptIds);
        List noDeptName = UiUtils.singletonListOf(NetworkUtil.formatTemplate("team.dept_none"));
        ArrayList deptNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault((Iterable) depts, 10));
        Iterator nameIt = ((Iterable) depts).iterator();
        while (nameIt.hasNext()) {
            deptNames.add(((JSONObject) nameIt.next()).optString("name"));
        }
        ArrayList names = l1.i_2.A0(noDeptName, deptNames);
        E.k_2 builder = new E.k_2(repo.context);
        String dialogTitle = NetworkUtil.formatTemplate("team.dept_set") + " · " + memberName;
        e.b_2 params = (e.b_2) builder.c;
        params.d = dialogTitle;
        CharSequence[] items = (CharSequence[]) names.toArray(new String[0]);
        // Preselect the member's current dept, or the first entry.
        int checked = Math.max(0, ids.indexOf(cur));
        DeptAssignListener listener = new DeptAssignListener(ids, cur, repo, teamId, chatId);
        params.p = items;
        params.r = listener;
        params.u = checked;
        params.t = true;
        builder.j(NetworkUtil.formatTemplate("dlg.cancel"), null);
        builder.m();
        return k1.g.a;
    }
}
