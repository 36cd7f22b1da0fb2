/*
 * Function1 callbacks for one team, with kind choosing the behaviour. Kind 0 turns a fetched team
 * JSON into a dialog of member rows, with an optional invite-code row, close and more buttons and
 * a share-invite button. Kind 1 offers the members other than the current user for an assign
 * choice. Kind 2 sends a rename, and any other kind creates a department; both use sendTeamAction.
 * Kinds 0 and 1 skip the UI when the result is a Result.Failure or the context is no longer alive,
 * and then pass any Throwable from Result.a to showError.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import k1.Pair;
import k1.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import kotlin.collections.CollectionsKt;

public class TeamMenuAction implements Function1 {
    /**
     * 0 and 1 expect a k1.Result, while 2 and above expect the typed name as a String.
     */
    public final int kind;

    public final TeamActions owner;

    public final long groupId;

    public TeamMenuAction(TeamActions teamActions, long j, int i) {
        this.kind = i;
        this.owner = teamActions;
        this.groupId = j;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        JSONObject optJSONObject;
        List list;
        try {
            switch (this.kind) {
                case 0:
                    Object obj2 = ((Result) obj).a;
                    TeamActions teamActions = this.owner;
                    // The dialog needs three things: a non-failure result, a live context and a
                    // "team" object. If any is missing, nothing is shown and no error is raised
                    // for a missing "team".
                    if ((!(obj2 instanceof Result.Failure)) && ViewUtils.isActivityAlive(teamActions.context) && (optJSONObject = ((JSONObject) obj2).optJSONObject("team")) != null) {
                        String optString = optJSONObject.optString("role");
                        List<JSONObject> optObjectList = TeamActions.optObjectList("members", (JSONObject) obj2);
                        List<JSONObject> optObjectList2 = TeamActions.optObjectList("depts", (JSONObject) obj2);
                        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(optObjectList, 10));
                        for (JSONObject jSONObject : optObjectList) {
                            // One prefix marks members whose "online" is true and another marks
                            // the rest.
                            String str = jSONObject.optBoolean("online") ? "\ud83d\udfe2 " : "\u26aa ";
                            String label = NameLookup.lookupLabel(jSONObject.optLong("id"), jSONObject.optString("name"));
                            // Only the entry with "me" true gets the localised tag after its name.
                            String meTag = jSONObject.optBoolean("me") ? " ".concat(NetworkUtil.formatTemplate("team.me")) : "";
                            // The role label comes from a template key built from the role, so
                            // role "admin" looks up "team.role_admin".
                            String roleName = NetworkUtil.formatTemplate("team.role_".concat(jSONObject.optString("role")));
                            // Department whose id matches the member's "dept"
                            JSONObject dept = null;
                            // Does a linear scan of the departments for each member, and the first
                            // id match wins. optLong returns 0 when "dept" is missing, so such a
                            // member matches a department whose id is 0.
                            for (JSONObject candidate : optObjectList2) {
                                if (candidate.optLong("id") == jSONObject.optLong("dept")) {
                                    dept = candidate;
                                    break;
                                }
                            }
                            String deptName = dept != null ? dept.optString("name") : null;
                            if (deptName == null) {
                                deptName = "";
                            }
                            // No matching department, or an empty name, leaves out the whole " ·
                            // dept" part.
                            String deptSuffix = deptName.length() != 0 ? " \u00b7 ".concat(deptName) : "";
                            // For example, an online member Ann, the current user, with role admin
                            // in Sales becomes prefix + "Ann" + " " + me tag + " · " + admin label
                            // + " · Sales".
                            arrayList.add(str + label + meTag + " \u00b7 " + roleName + deptSuffix);
                        }
                        // Title is the team name, " · ", then "team.count" filled with the members
                        // and max values; optInt gives 0 when either is missing.
                        String title = optJSONObject.optString("name") + " \u00b7 " + NetworkUtil.formatTemplate("team.count", new Pair("members", optJSONObject.optInt("members")), new Pair("max", optJSONObject.optInt("max")));
                        String optString2 = optJSONObject.optString("code");
                        x1.e_2.b(optString2);
                        // The code row, which also offers copying, appears only when the team has
                        // a non-empty "code".
                        if (optString2.length() > 0) {
                            list = ViewUtils.singletonListOf("\ud83d\udd22 " + NetworkUtil.formatTemplate("group.created_code", new Pair("code", optString2)) + " \u00b7 " + NetworkUtil.formatTemplate("msg.copy"));
                        } else {
                            list = l1.q_2.a;
                        }
                        E.k_2 alertBuilder = new E.k_2(teamActions.context);
                        ((e.b_2) alertBuilder.c).d = title;
                        CharSequence[] charSequenceArr = (CharSequence[]) l1.i_2.A0(list, arrayList).toArray(new String[0]);
                        long j = this.groupId;
                        // The handler gets the same code-row list and member and department lists
                        // used for the rows, so it can map a tapped index back to its entry.
                        alertBuilder.i(charSequenceArr, new MemberActionDialog(list, teamActions, optJSONObject, j, optObjectList, optString, optObjectList2));
                        alertBuilder.l(NetworkUtil.formatTemplate("dlg.close"), null);
                        alertBuilder.j(NetworkUtil.formatTemplate("team.more"), new EnrollClickListener(teamActions, j, optJSONObject, optObjectList2));
                        // The share-invite button is attached only when the team object has an
                        // "invite" key.
                        if (optJSONObject.has("invite")) {
                            alertBuilder.k(NetworkUtil.formatTemplate("team.share_invite"), new TeamInviteClickListener(teamActions, optJSONObject, 2));
                        }
                        alertBuilder.m();
                    }
                    // Runs after the success path as well. Result.a gives null there, so showError
                    // is reached only for a failure.
                    Throwable a2 = Result.a(obj2);
                    if (a2 != null) {
                        teamActions.showError(a2);
                    }
                    return Unit.INSTANCE;
                case 1:
                    Object obj3 = ((Result) obj).a;
                    TeamActions teamActions2 = this.owner;
                    if ((!(obj3 instanceof Result.Failure)) && ViewUtils.isActivityAlive(teamActions2.context)) {
                        List<JSONObject> optObjectList3 = TeamActions.optObjectList("members", (JSONObject) obj3);
                        ArrayList arrayList2 = new ArrayList();
                        for (Object obj4 : optObjectList3) {
                            // Leaves out the current user, so a team of one gives the
                            // "team.no_members" toast.
                            if (!((JSONObject) obj4).optBoolean("me")) {
                                arrayList2.add(obj4);
                            }
                        }
                        if (arrayList2.isEmpty()) {
                            teamActions2.toast(NetworkUtil.formatTemplate("team.no_members"));
                        } else {
                            E.k_2 alertBuilder2 = new E.k_2(teamActions2.context);
                            ((e.b_2) alertBuilder2.c).d = NetworkUtil.formatTemplate("team.assign_btn");
                            ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList2, 10));
                            Iterator it = arrayList2.iterator();
                            while (it.hasNext()) {
                                JSONObject jSONObject2 = (JSONObject) it.next();
                                arrayList3.add(NameLookup.lookupLabel(jSONObject2.optLong("id"), jSONObject2.optString("name")));
                            }
                            // DialogClickHandler in mode 3 receives the filtered list, so row
                            // indices match the labels built above.
                            alertBuilder2.i((CharSequence[]) arrayList3.toArray(new String[0]), new DialogClickHandler(arrayList2, teamActions2, this.groupId, 3));
                            alertBuilder2.j(NetworkUtil.formatTemplate("dlg.cancel"), null);
                            alertBuilder2.m();
                        }
                    }
                    Throwable a3 = Result.a(obj3);
                    if (a3 != null) {
                        teamActions2.showError(a3);
                    }
                    return Unit.INSTANCE;
                case 2:
                    String str2 = (String) obj;
                    x1.e_2.e("n", str2);
                    // Rename payload is {"id":groupId,"name":n}.
                    JSONObject put = new JSONObject().put("id", this.groupId).put("name", str2);
                    x1.e_2.d("put(...)", put);
                    TeamActions.sendTeamAction(this.owner, "rename", put, this.groupId, null, 24);
                    return Unit.INSTANCE;
                default:
                    String str3 = (String) obj;
                    x1.e_2.e("n", str3);
                    // Payload {"id":groupId,"action":"create","name":n} is sent with the "dept"
                    // action, not "rename".
                    JSONObject put2 = new JSONObject().put("id", this.groupId).put("action", "create").put("name", str3);
                    x1.e_2.d("put(...)", put2);
                    TeamActions.sendTeamAction(this.owner, "dept", put2, this.groupId, null, 24);
                    return Unit.INSTANCE;
            }
        } catch (Throwable th) {
            // Checked JSONException from the put calls leaves as is through the unchecked cast in
            // rethrow.
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
