/*
 * Opens a confirmation dialog through TeamActions for dissolving a team (mode 0) or leaving it
 * (any other mode), with the team name filled into the localized text.
 */
package app.ui;

import app.net.http.NetworkUtil;

public final class TeamActionTask2 implements app.functional.Action {

    public final int mode;

    public final TeamActions presenter;
    public final String teamName;
    public final long teamId;
    public final String token;

    public TeamActionTask2(TeamActions l, String s, long l1, String str, int i) {
        mode = i;
        presenter = l;
        teamName = s;
        teamId = l1;
        token = str;
    }

    @Override
    public final Object a() {
        switch (mode) {
            case 0:
                String dissolveTitle = NetworkUtil.formatTemplate("team.dissolve");
                String dissolveText = NetworkUtil.formatTemplate("team.dissolve_confirm", new k1.a_2("name", teamName));
                // Nothing is sent here. The TeamActionTask handed to confirmDialog carries the
                // team id and token with its own mode, 3 for dissolve and 4 for leave.
                presenter.confirmDialog(dissolveTitle, dissolveText, new TeamActionTask(presenter, teamId, token, 3));
                return k1.g.a;
            default:
                String leaveTitle = NetworkUtil.formatTemplate("team.leave");
                String leaveText = NetworkUtil.formatTemplate("team.leave_confirm", new k1.a_2("name", teamName));
                presenter.confirmDialog(leaveTitle, leaveText, new TeamActionTask(presenter, teamId, token, 4));
                return k1.g.a;
        }
    }
}
