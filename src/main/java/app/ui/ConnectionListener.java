/*
 * An implementer supplies only a(). onChanged and onUpdate both just call it, so either name runs
 * the same action, while onReset does nothing.
 */
package app.ui;

import app.functional.Action;

// What joins AppGlobals.connectionListeners (AvatarHelper.listeners): a screen's action, run again on
// each change of the server's data, whichever of these names EventRunnable calls it by.
public interface ConnectionListener extends Action {
    default void onChanged() {
        a();
    }

    default void onUpdate() {
        a();
    }

    // The action keeps no state of its own, so there is nothing to reset before onChanged.
    default void onReset() {
    }
}
