/*
 * Forwards the team actions, the team id and the kind unchanged to TeamMenuAction.
 */
package app.ui;

// The same merged callback as TeamMenuAction (1 offers the team's members to invite).
public final class InviteCallback extends TeamMenuAction {
    public InviteCallback(TeamActions team, long id, int kind) {
        super(team, id, kind);
    }
}
