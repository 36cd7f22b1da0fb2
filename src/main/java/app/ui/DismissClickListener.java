/*
 * Wraps an Action as a dialog button listener: clicking any button runs the action, and the dialog
 * and which-button arguments are not read.
 */
package app.ui;

import android.content.DialogInterface;

import app.functional.Action;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(final int kind, final Action action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Every case, default included, calls action.run() and returns, so the kind value given to
        // the constructor does not change what a click does.
        switch (kind) {
            case 0: {
                action.run();
                return;
            }
            case 1: {
                action.run();
                return;
            }
            case 2: {
                action.run();
                return;
            }
            case 3: {
                action.run();
                return;
            }
            case 4: {
                action.run();
                return;
            }
            default: {
                action.run();
                return;
            }
        }
    }

    public final int kind;
    public final Action action;
}
