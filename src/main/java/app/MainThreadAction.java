/*
 * Only a constructor, which forwards target, kind and argument unchanged to BackgroundTask.
 */
package app;

import app.ui.BackgroundTask;

// The same merged runnable as BackgroundTask (16 runs the action while the studio is open).
public final class MainThreadAction extends BackgroundTask {
    public MainThreadAction(Object target, int kind, Object argument) {
        super(target, kind, argument);
    }
}
