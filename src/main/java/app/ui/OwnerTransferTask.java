/*
 * Asks for confirmation before making a member the team owner. It builds a localized title and a
 * message with the member's name filled in, then hands TeamActions.confirm a RoleChangeTask of
 * kind 2. That task sets the role "owner" for id and userId.
 */
package app.ui;

import app.core.Done;
import app.core.Pair;
import app.functional.Action;
import app.net.http.NetworkUtil;

public final class OwnerTransferTask implements Action {
    public final String name;
    public final long id;
    public final TeamActions team;
    public final long userId;

    public OwnerTransferTask(TeamActions teamActions, String str, long j, long j2) {
        this.team = teamActions;
        this.name = str;
        this.id = j;
        this.userId = j2;
    }

    @Override
    public final Object run() {
        String string = NetworkUtil.getString("team.make_owner");
        // The "name" pair fills the name placeholder in the confirmation text.
        Pair[] pairArr = {new Pair("name", this.name)};
        this.team.confirm(string, NetworkUtil.getString("team.make_owner_confirm", pairArr), new RoleChangeTask(this.team, this.id, this.userId, 2));
        return Done.INSTANCE;
    }
}
