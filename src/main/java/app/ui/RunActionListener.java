/*
 * Forwards kind and action to DismissClickListener and adds no behaviour.
 */
package app.ui;

import app.functional.Action;

// The same merged dialog listener as DismissClickListener: every kind runs the action.
public final class RunActionListener extends DismissClickListener {
    public RunActionListener(int kind, Action action) {
        super(kind, action);
    }
}
