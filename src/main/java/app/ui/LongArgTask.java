/*
 * Forwards the kind and the long id unchanged to ApiRequestTask2.
 */
package app.ui;

// The same merged request as ApiRequestTask2 (12 fetches a clip's audio).
public final class LongArgTask extends ApiRequestTask2 {
    public LongArgTask(int kind, long id) {
        super(kind, id);
    }
}
