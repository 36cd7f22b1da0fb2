/*
 * Invite actions chain. Mode 1 shows a confirm dialog whose confirm action is a new InviteTask in
 * mode 2, and that task posts an invite/reset team action carrying the team id and the
 * team.invite_reset text. Mode 0 runs TeamRequestTask(8, teamId) through AppExecutors.runAsync and
 * hands its result to InviteCallback in mode 1. Every mode returns the unit value.
 */
package app.ui;

import org.json.JSONObject;

import app.functional.Action;
import app.net.http.NetworkUtil;

// Team invite actions: mode 0 runs an invite request in the background, mode 1 asks to
// confirm a reset, other modes post the invite reset.
public final class InviteTask implements Action {
    public final int mode;
    public final TeamActions team;
    public final long teamId;

    public InviteTask(TeamActions team, long teamId, int mode) {
        this.mode = mode;
        this.team = team;
        this.teamId = teamId;
    }

    @Override // app.functional.Action
    public final Object invoke() {
        try {
            String format;
            switch (mode) {
                case 0:
                    AppExecutors.runAsync(new TeamRequestTask(8, teamId), new InviteCallback(this.team, teamId, 1));
                    return k1.g.a;
                case 1:
                    String title = NetworkUtil.formatTemplate("team.reset_invite");
                    format = NetworkUtil.formatTemplate("team.reset_confirm");
                    TeamActions actions = this.team;
                    // The reset waits for confirmation, because only the mode-2 task passed to the
                    // dialog sends it.
                    actions.confirmDialog(title, format, new InviteTask(actions, teamId, 2));
                    return k1.g.a;
                default:
                    // JSONObject.put can throw the checked JSONException, which the catch below
                    // rethrows as is.
                    JSONObject put = new JSONObject().put("id", teamId);
                    format = NetworkUtil.formatTemplate("team.invite_reset");
                    TeamActions.sendTeamAction(this.team, "invite/reset", put, teamId, format, 16);
                    return k1.g.a;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Lets checked exceptions such as JSONException pass through unwrapped.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
