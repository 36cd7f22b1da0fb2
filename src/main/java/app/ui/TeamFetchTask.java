/*
 * Passes kind and id to ApiRequestTask2 and adds nothing else.
 */
package app.ui;

// The same merged request as ApiRequestTask2 (6 fetches a team's members).
public final class TeamFetchTask extends ApiRequestTask2 {
    public TeamFetchTask(int kind, long id) {
        super(kind, id);
    }
}
