package app;

import app.ui.ActionClickListener2;
import app.functional.Action;

// The same merged click listener as ActionClickListener2: the tap runs the action.
public final class ActionTapListener extends ActionClickListener2 {
    public ActionTapListener(int kind, Action action) {
        super(kind, action);
    }
}
