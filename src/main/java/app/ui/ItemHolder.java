/*
 * Holds a View by passing it straight to the superclass constructor.
 */
package app.ui;

import android.view.View;

public final class ItemHolder extends a0.c0_2 {
    public ItemHolder(final View view) {
        super(view);
    }
}
