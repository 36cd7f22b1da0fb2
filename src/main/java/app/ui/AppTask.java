/*
 * Adds no behaviour: each constructor passes its arguments, in the same order, to the matching
 * PendingAction constructor, which acts on the mode.
 */
package app.ui;

import android.content.Context;

// The same merged action as PendingAction (0 signs in to a mini app, 1 downloads the update, 2
// swaps in a downloaded voice pack).
public final class AppTask extends PendingAction {
    public AppTask(Object owner, Object payload, Object extra, int mode) {
        super(owner, payload, extra, mode);
    }

    public AppTask(Context owner, String extra, String payload) {
        super(owner, extra, payload);
    }
}
