/*
 * Acts on the licences screen in one of four ways chosen by kind. Kinds 0 and 1 give a passed
 * LinearLayout the same flat theme background. Kind 2 gives it a rounded background with a stroke.
 * Any other kind closes the activity.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function1;

import app.kt.Unit;
import xin.ymgymg.ptt.LicencesActivity;

public final class LicencesViewAction implements Function1 {
    public final int kind;
    public final LicencesActivity activity;

    public LicencesViewAction(LicencesActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object o) {
        Unit unit = Unit.INSTANCE;
        Activity activity = this.activity;
        switch (this.kind) {
            case 0:
                {
                    View view = (LinearLayout) o;
                    // Kind 1 below repeats this exact step, so the two kinds currently look the
                    // same.
                    view.setBackgroundColor(ViewUtils.getThemeColor(activity, 2131034147));
                    return unit;
                }
            case 1:
                {
                    View view = (LinearLayout) o;
                    view.setBackgroundColor(ViewUtils.getThemeColor(activity, 2131034147));
                    return unit;
                }
            case 2:
                {
                    View view = (LinearLayout) o;
                    // Uses the same fill and stroke colours as BackgroundStyler's default, but
                    // passes 12 where that class passes 10.
                    view.setBackground(ViewUtils.createRoundedDrawable(activity, ViewUtils.getThemeColor(activity, 2131034871), 12,
                            ViewUtils.getThemeColor(activity, 2131034212)));
                    return unit;
                }
            default:
                {
                    // The argument is never cast here, so this kind accepts any value.
                    activity.finish();
                    return unit;
                }
        }
    }
}
