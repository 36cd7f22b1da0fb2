/*
 * Passes items and kind straight to ChoiceClickListener, so a click behaves exactly as it does
 * there.
 */
package app.ui;

import java.util.ArrayList;

// The same merged dialog listener as ChoiceClickListener (2 runs the action paired with the chosen label).
public final class ActionListClickListener extends ChoiceClickListener {
    public ActionListClickListener(ArrayList items, int kind) {
        super(items, kind);
    }
}
