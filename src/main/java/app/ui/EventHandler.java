/*
 * Only forwards the event number to EventRunnable's constructor; nothing is added.
 */
package app.ui;

// The same merged runnable as EventRunnable (16, 17, 19 and 20 drive the history player).
public final class EventHandler extends EventRunnable {
    public EventHandler(int event) {
        super(event);
    }
}
