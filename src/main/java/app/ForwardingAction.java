/*
 * call() returns whatever the held Action's invoke() returns, so any exception that invoke()
 * throws reaches the caller unchanged.
 */
package app;

import app.functional.Action;

/** Runs the action it holds: Save anyway (0) and Retry (1) under a check result. */
public final class ForwardingAction implements Action {
    public final int kind;
    public final Action action;

    public ForwardingAction(int kind, Action action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object call() {
        return this.action.invoke();
    }
}
