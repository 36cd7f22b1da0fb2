/*
 * Dialog click listener that runs the ActivityAction it was given. The index chosen at
 * construction selects a case, and every case, including the default, makes the same single call.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissClick implements DialogInterface.OnClickListener {

    public final ActivityAction action;
    public final int index;

    public DismissClick(ActivityAction clickAction, int actionIndex) {
        this.index = actionIndex;
        this.action = clickAction;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (index) {
            case 0:
                action.a();
                return;
            case 1:
                action.a();
                return;
            case 2:
                action.a();
                return;
            case 3:
                action.a();
                return;
            case 4:
                action.a();
                return;
            case 5:
                action.a();
                return;
            default:
                action.a();
                return;
        }
    }
}
