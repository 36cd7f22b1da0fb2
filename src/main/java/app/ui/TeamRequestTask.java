/*
 * Forwards kind and id to ApiRequestTask2 and adds nothing.
 */
package app.ui;

// The same merged request as ApiRequestTask2 (7 a department's tasks, 8 a team's members).
public final class TeamRequestTask extends ApiRequestTask2 {
    public TeamRequestTask(int kind, long id) {
        super(kind, id);
    }
}
