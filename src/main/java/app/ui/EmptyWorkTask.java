/*
 * Adds no behaviour: the id, accept flag and mode go unchanged to ApiCallTask.
 */
package app.ui;

// The same merged request as ApiCallTask (0 answers a friend request).
public final class EmptyWorkTask extends ApiCallTask {
    public EmptyWorkTask(long id, boolean accept, int mode) {
        super(id, accept, mode);
    }
}
