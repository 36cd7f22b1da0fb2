/*
 * Passes mode and the on flag to FlowWatchTask unchanged.
 */
package app.ui;

// The same merged runnable as FlowWatchTask (1 tells the server whether the flow panel is open).
public final class StateUpdate extends FlowWatchTask {
    public StateUpdate(int mode, boolean on) {
        super(mode, on);
    }
}
