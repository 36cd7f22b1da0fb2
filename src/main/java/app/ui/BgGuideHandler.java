/*
 * A single Function1 serves two BgGuideActivity callbacks, and variant picks which one runs.
 * Variant 0 paints the LinearLayout passed in with the theme's ptt_bg color. Any other variant
 * finishes the activity. Both return k1.g.a.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function1;

import xin.ymgymg.ptt.BgGuideActivity;
import xin.ymgymg.ptt.R;

public final class BgGuideHandler implements Function1 {
    public final int variant;
    public final BgGuideActivity activity;

    public BgGuideHandler(BgGuideActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        Activity activity = this.activity;
        // Only variant 0 uses obj, which must be a LinearLayout; other variants ignore it.
        switch (this.variant) {
            case 0:
                ((LinearLayout) obj).setBackgroundColor(ViewHelpers.getThemeColor(activity, R.color.ptt_bg));
                return k1.g.a;
            default:
                activity.finish();
                return k1.g.a;
        }
    }
}
