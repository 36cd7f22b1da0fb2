/*
 * When run, sets a team member's role through TeamActions.setRole with the stored team and user
 * ids. Kind 0 gives "member", kind 1 gives "admin", and any other kind gives "owner".
 */
package app.ui;

import app.core.Done;
import app.functional.Action;

public final class RoleChangeTask implements Action {
    public final int kind;
    public final TeamActions team;
    public final long teamId;
    public final long userId;

    public RoleChangeTask(TeamActions teamActions, long j, long j2, int i) {
        this.kind = i;
        this.team = teamActions;
        this.teamId = j;
        this.userId = j2;
    }

    @Override
    public final Object run() {
        switch (this.kind) {
            case 0:
                this.team.setRole(this.teamId, this.userId, "member");
                return Done.INSTANCE;
            case 1:
                this.team.setRole(this.teamId, this.userId, "admin");
                return Done.INSTANCE;
            // Every kind other than 0 and 1 lands here, not only 2.
            default:
                this.team.setRole(this.teamId, this.userId, "owner");
                return Done.INSTANCE;
        }
    }
}
