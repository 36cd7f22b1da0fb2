/*
 * Keeps a view's padding equal to a fixed base plus the current system insets, recomputed on every
 * insets dispatch.
 */
package app.ui;

import android.view.View;

public final class InsetsPaddingListener implements H.r_2 {
    public final int paddingBottom;
    public final int paddingLeft;
    public final int paddingRight;
    public final int paddingTop;

    public InsetsPaddingListener(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    @Override
    public final H.u0_2 d(View view, H.u0_2 windowInsets) {
        x1.e_2.e("v", view);
        // Adds the insets of the requested inset types (mask 143) to the base padding.
        z.c_2 insets = windowInsets.a.f(143);
        x1.e_2.d("getInsets(...)", insets);
        // Adds to the stored base, not the view's current padding, so calls never accumulate: base
        // top 8 with inset 24 gives 32, and a later inset of 0 gives 8 again.
        view.setPadding(this.paddingLeft + insets.a, this.paddingTop + insets.b, this.paddingRight + insets.c, this.paddingBottom + insets.d);
        return H.u0_2.b;
    }
}
