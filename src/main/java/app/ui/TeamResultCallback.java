/*
 * Hands actions, message, note and id straight to DialogCallback; the subclass adds no behaviour.
 */
package app.ui;

// The same merged callback as DialogCallback in its (TeamActions, String, String, long) form: the result of a team action.
public final class TeamResultCallback extends DialogCallback {
    public TeamResultCallback(TeamActions actions, String message, String note, long id) {
        super(actions, message, note, id);
    }
}
