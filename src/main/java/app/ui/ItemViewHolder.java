/*
 * Wraps a row view for the a0.c0_2 base, adding no state.
 */
package app.ui;

import android.view.View;

public final class ItemViewHolder extends a0.c0_2 {
    public ItemViewHolder(View view) {
        super(view);
    }
}
