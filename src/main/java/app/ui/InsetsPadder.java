/*
 * Window-insets listener that pads a view at top and bottom by the system window insets and
 * returns the insets unchanged. Both kinds do the same work and differ only in which activity's
 * static field they read.
 */
package app.ui;

import android.view.View;
import android.view.WindowInsets;

import app.intrinsics.Checks;

import xin.ymgymg.ptt.AdminPagesActivity;
import xin.ymgymg.ptt.BoardActivity;

public final class InsetsPadder implements View.OnApplyWindowInsetsListener {
    public final int kind;

    public InsetsPadder(int i) {
        this.kind = i;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        switch (this.kind) {
            case 0:
                int i = AdminPagesActivity.INITIAL_STATE;
                Checks.checkParameter("v", view);
                Checks.checkParameter("insets", insets);
                // Left and right padding are set to 0, which replaces any horizontal padding the
                // view had.
                view.setPadding(0, insets.getSystemWindowInsetTop(), 0, insets.getSystemWindowInsetBottom());
                return insets;
            default:
                int i2 = BoardActivity.NO_FLAGS;
                Checks.checkParameter("v", view);
                Checks.checkParameter("insets", insets);
                view.setPadding(0, insets.getSystemWindowInsetTop(), 0, insets.getSystemWindowInsetBottom());
                return insets;
        }
    }
}
