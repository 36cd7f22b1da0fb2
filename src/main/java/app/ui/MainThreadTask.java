/*
 * Only forwards its kind to ActionRunnable; nothing is overridden here.
 */
package app.ui;

// The same merged runnable as ActionRunnable (2 refreshes the ack notification).
public final class MainThreadTask extends ActionRunnable {
    public MainThreadTask(int kind) {
        super(kind);
    }
}
