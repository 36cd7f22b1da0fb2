/*
 * Routes a button press in a team dialog to TeamActions: action 0 shares the team invite, action 1
 * copies the group invite, and any other action shares it as well.
 */
package app.ui;

import android.content.DialogInterface;

import org.json.JSONObject;

public final class TeamInviteClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final TeamActions owner;
    public final JSONObject team;

    public TeamInviteClickListener(TeamActions teamController, JSONObject team, int action) {
        this.action = action;
        owner = teamController;
        this.team = team;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0:
                JSONObject shareTeam = team;
                // x1.e_2.b is called on the team before the share or copy call in the first two
                // cases, but the default case passes team straight through.
                x1.e_2.b(shareTeam);
                owner.shareTeamInvite(shareTeam);
                break;
            case 1:
                JSONObject copyTeam = team;
                x1.e_2.b(copyTeam);
                owner.copyGroupInvite(copyTeam);
                break;
            default:
                owner.shareTeamInvite(team);
                break;
        }
    }
}
