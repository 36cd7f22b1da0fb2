/*
 * Passes op and id to IdTaskRunnable unchanged.
 */
package app.ui;

// The same merged runnable as IdTaskRunnable (3 presses and releases the talk key for a media button).
public final class TimedRunnable extends IdTaskRunnable {
    public TimedRunnable(int op, long id) {
        super(op, id);
    }
}
