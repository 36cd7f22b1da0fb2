/*
 * Applied to each LinearLayout row as it is built; it changes only the row's gravity and
 * background.
 */
package app.ui;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Styles a conversation row (kind 7): its content centred vertically, with the theme's ripple. */
public final class RowAction implements Function1 {
    public final Activity activity;
    public final int kind;

    public RowAction(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object view) {
        LinearLayout row = (LinearLayout) view;
        // 16 is Gravity.CENTER_VERTICAL.
        row.setGravity(16);
        TypedValue value = new TypedValue();
        // Resolved from the activity's theme at call time, so the ripple follows the current
        // theme; resolveRefs true yields a final resource id.
        this.activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        row.setBackgroundResource(value.resourceId);
        return Unit.INSTANCE;
    }
}
