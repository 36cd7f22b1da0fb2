/*
 * Adds nothing to DismissClickListener; the kind and the action pass through unchanged.
 */
package app.ui;

import app.functional.Action;

// The same merged dialog listener as DismissClickListener: every kind runs the action.
public final class CancelClick extends DismissClickListener {
    public CancelClick(int kind, Action action) {
        super(kind, action);
    }
}
