/*
 * Forwards target, kind and argument unchanged to BackgroundTask, in that order; nothing is
 * overridden.
 */
package app.ui;

// The same merged runnable as BackgroundTask (15 reports a failed voice sample to the settings page).
public final class ListenAction extends BackgroundTask {
    public ListenAction(Object target, int kind, Object argument) {
        super(target, kind, argument);
    }
}
