/*
 * Consumes a k1.c_2 result from a team request and reports it to the user through TeamActions.
 * When the wrapped value is not a k1.b_2, it is read as a JSON response holding a "team" object.
 * Mode 0 then shows a dialog with the team's code and invite link, while any other mode logs the
 * join and passes the team's "conv" string to onSuccess. In both modes the throwable taken from
 * the same result is shown afterward when present.
 */
package app.ui;

import android.util.Log;

import app.net.http.NetworkUtil;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/** Handles the result of creating (mode 0) or joining (mode 1) a team. */
public final class TeamResultHandler implements Function1 {
    /**
     * 0 selects the create-result path, and any other value selects the join-result path.
     */
    public final int mode;
    public final TeamActions owner;

    public TeamResultHandler(TeamActions teamController, int mode) {
        this.mode = mode;
        this.owner = teamController;
    }

    @Override
    public final Object invoke(Object p0) {
        try {
            switch (mode) {
                case 0:
                    k1.c_2 result = (k1.c_2) p0;
                    Object value = result.a;
                    TeamActions teamController = owner;
                    e.g context = teamController.context;
                    if (value instanceof k1.b_2) {
                    }
                    else {
                        JSONObject response = (JSONObject) value;
                        // store.a() runs before the activity check, so it happens even when no
                        // dialog is shown.
                        teamController.store.a();
                        // getJSONObject throws JSONException when "team" is absent, and the outer
                        // catch rethrows it unchanged.
                        JSONObject team = response.getJSONObject("team");
                        // A pending response adds a toast but still goes on to the dialog.
                        if (response.optBoolean("pending")) {
                            ViewUtils.showPendingToast(context);
                        }
                        // The dialog is built only while the activity is alive; otherwise only the
                        // store call and any pending toast take effect.
                        if (ViewUtils.isActivityAlive(context)) {
                            String groupCode = team.optString("code");
                            E.k_2 alertBuilder = new E.k_2(context);
                            String name = team.optString("name");
                            e.b_2 alertParams = (e.b_2) alertBuilder.c;
                            alertParams.d = name;
                            x1.e_2.b(groupCode);
                            // With a code such as "AB12", the message is the created text, the
                            // formatted code line, a blank line, the invite hint, a blank line and
                            // the invite link. With an empty code the first three parts are left
                            // out and the message starts at the invite hint. A missing invite
                            // becomes "" before TeamActions.inviteLink sees it.
                            alertParams.f = (groupCode.length() <= 0 ? "" : NetworkUtil.formatTemplate("group.created_msg") + "\n" + NetworkUtil.formatTemplate("group.created_code", new k1.a_2("code", groupCode)) + "\n\n") + NetworkUtil.formatTemplate("team.invite_hint") + "\n\n" + TeamActions.inviteLink(team.optString("invite", ""));
                            alertBuilder.l(NetworkUtil.formatTemplate("team.share_invite"), new TeamInviteClickListener(teamController, team, 0));
                            alertBuilder.j(NetworkUtil.formatTemplate("dlg.close"), null);
                            // The copy-code button is added only when there is a code to copy.
                            if (groupCode.length() > 0) {
                                alertBuilder.k(NetworkUtil.formatTemplate("group.copy_code"), new TeamInviteClickListener(teamController, team, 1));
                            }
                            alertBuilder.m();
                        }
                    }
                    // Error display does not depend on the success branch: whatever k1.c_2.a
                    // returns for the result is shown when it is non-null.
                    Throwable error = k1.c_2.a(result.a);
                    if (error != null) {
                        ViewUtils.showError(context, error);
                    }
                    return k1.g.a;
                default:
                    k1.c_2 result2 = (k1.c_2) p0;
                    Object value2 = result2.a;
                    TeamActions teamController2 = owner;
                    if (value2 instanceof k1.b_2) {
                    }
                    else {
                        JSONObject response2 = (JSONObject) value2;
                        JSONObject team2 = response2.getJSONObject("team");
                        Log.i("PTT", "team joined id=" + team2.optLong("id"));
                        // The joined toast uses the team name, which defaults to an empty string.
                        teamController2.toast(NetworkUtil.formatTemplate("team.joined", new k1.a_2("name", team2.optString("name", ""))));
                        teamController2.store.a();
                        String fallback = "";
                        // onSuccess receives the "conv" value, or "" when the response has none.
                        teamController2.onSuccess.invoke(team2.optString("conv", fallback));
                    }
                    Throwable error2 = k1.c_2.a(result2.a);
                    if (error2 != null) {
                        // This path reports errors through TeamActions.showError rather than
                        // ViewUtils.showError with the context.
                        teamController2.showError(error2);
                    }
                    return k1.g.a;
            }
        } catch (Throwable thrown) {
            // Any throwable, including the checked JSONException from getJSONObject, is rethrown
            // as it is rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows checked exceptions (such as JSONException) without declaring them. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because generics are erased, the cast to T performs no check, so the original throwable
        // itself is thrown and this method never returns.
        throw (T) thrown;
    }
}
