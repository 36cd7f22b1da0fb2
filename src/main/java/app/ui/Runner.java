/*
 * Passes mode and action to TaskRunner2 unchanged and defines nothing more.
 */
package app.ui;

import app.functional.Action;

// The same runnable as TaskRunner2: runs the action on an executor thread (1 logs its failure).
public final class Runner extends TaskRunner2 {
    public Runner(int mode, Action action) {
        super(mode, action);
    }
}
