package app.ui;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Layout and click callbacks of a {@link GuideCard}.
 *
 * <p>Mode 0 styles the card's box; modes 1 and up handle its buttons.
 */
public final class SettingsActionHandler implements Function1 {

    /** Which callback this is (0..4). */
    public final int mode;
    /** The card these callbacks belong to. */
    public final GuideCard owner;

    /**
     * Create the callback.
     *
     * @param owner the owner {@link GuideCard}
     * @param mode  mode selector (0..4)
     */
    public SettingsActionHandler(GuideCard owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Run the callback. {@code arg} is the card's {@link LinearLayout} in
     * mode 0 and the clicked view otherwise.
     */
    @Override
    public final Object invoke(Object arg) {
        boolean check_same_page;
        k1.g unit = k1.g.a;
        GuideCard arg_obj = this.owner;
        switch (mode) {
//            { Style the card's box }
            case 0:
                // arg must be a LinearLayout in mode 0, or the cast throws.
                Activity activity = arg_obj.activity;
                ((LinearLayout) arg).setBackground(
                        ViewHelpers.createRoundedDrawable(activity, ViewHelpers.getThemeColor(activity, 2131034147), 10, ViewHelpers.getThemeColor(arg_obj.activity, 2131034212)));
                break;
//            { Open the guide }
            case 1:
                AutostartManager.openGuide(arg_obj.activity);
                break;
//            { Done / undo: flip the user mark of the current entry and refresh }
            case 2:
                // ON_USER clears the mark and any other state sets it, so the button toggles.
                if (AutostartManager.getState(arg_obj.activity) == ExitInfo.ON_USER) {
                    check_same_page = false;
                } else {
                    check_same_page = true;
                }
                GuideSpec entry = AutostartManager.findActiveGuide(arg_obj.activity);
                // Without an entry, nothing is marked but the card still refreshes.
                if (entry != null) {
                    GuideHelper.markDone(entry, check_same_page);
                }
                arg_obj.refresh();
                // The card refreshes before controller.a() runs, here and in the default mode.
                arg_obj.controller.a();
                break;
//            { Open the listed steps }
            case 3:
                // gapSteps is cast to a List, so it must hold one.
                AutostartManager.openSteps(arg_obj.activity, (List) arg_obj.gapSteps);
                break;
//            { Mark the entry on the same page as on too and refresh }
            default:
                GuideSpec samePage = arg_obj.selectedStep;
                // Without a same-page entry, nothing is marked but the card still refreshes.
                if (samePage != null) {
                    GuideHelper.markDone(samePage, true);
                    Log.i("PTT", "autostart: user marked " + samePage.id + " on too (same page)");
                }
                arg_obj.refresh();
                arg_obj.controller.a();
                break;
        }
        return unit;
    }
}
