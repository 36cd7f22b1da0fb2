/*
 * Forwards team, id and kind to TeamMenuAction unchanged.
 */
package app.ui;

// The same merged callback as TeamMenuAction (0 shows the team's members).
public final class TeamCallback extends TeamMenuAction {
    public TeamCallback(TeamActions team, long id, int kind) {
        super(team, id, kind);
    }
}
