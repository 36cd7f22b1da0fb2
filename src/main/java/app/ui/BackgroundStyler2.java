/*
 * Styles a vertical LinearLayout passed to invoke with a rounded background in a theme color,
 * choosing the look by mode. Mode 0 uses the AdminFeedbackActivity host with a corner value of 12,
 * and every other mode uses the FeedbackActivity host with 10. The highlighted flag picks between
 * two color resources, and dimmed lowers the layout's alpha.
 */
package app.ui;

import android.widget.LinearLayout;

import kotlin.jvm.functions.Function1;

import xin.ymgymg.ptt.AdminFeedbackActivity;
import xin.ymgymg.ptt.FeedbackActivity;

public final class BackgroundStyler2 implements Function1 {
    /**
     * Selects the branch in invoke: 0 is the admin styling, and any other value is the plain
     * feedback styling.
     */
    public final int mode;
    /**
     * Cast to AdminFeedbackActivity when mode is 0 and to FeedbackActivity otherwise, so a host of
     * the other type throws ClassCastException.
     */
    public final e.g host;
    public final boolean highlighted;
    public final boolean dimmed;

    public BackgroundStyler2(e.g host, boolean highlighted, boolean dimmed, int mode) {
        this.mode = mode;
        this.host = host;
        this.highlighted = highlighted;
        this.dimmed = dimmed;
    }

    @Override
    public final Object invoke(Object p0) {
        // Color resource ids.
        int resColor = 2131034137;
        switch (mode) {
            case 0:
                LinearLayout linearLayout = (LinearLayout) p0;
                int initialFlag = AdminFeedbackActivity.INITIAL_STATE;
                x1.e_2.e("$this$vbox", linearLayout);
                boolean highlighted = this.highlighted;
                // A layout that is not highlighted swaps in the second color resource, while a
                // highlighted one keeps the resource set above.
                if (!highlighted) {
                    resColor = 2131034871;
                }
                int color = ViewUtils.getThemeColor((AdminFeedbackActivity) host, resColor);
                boolean dimmed = this.dimmed;
                Integer num = null;
                // The fourth argument is a color from x.b_2.a only for layouts that are not
                // highlighted; highlighted ones pass null.
                linearLayout.setBackground(ViewUtils.createRoundedDrawable((AdminFeedbackActivity) host, color, 12, !highlighted ? Integer.valueOf(x.b_2.a((AdminFeedbackActivity) host, 2131034212)) : num));
                // Alpha is only lowered here and never set back to 1, so a reused layout keeps any
                // earlier dimming.
                if (dimmed) {
                    linearLayout.setAlpha(0.6f);
                }
                return k1.g.a;
            default:
                LinearLayout feedbackLayout = (LinearLayout) p0;
                boolean resumed = FeedbackActivity.resumed;
                x1.e_2.e("$this$vbox", feedbackLayout);
                boolean highlighted2 = this.highlighted;
                if (!highlighted2) {
                    resColor = 2131034147;
                }
                // Unlike mode 0, the fourth argument is always null, whatever highlighted is.
                feedbackLayout.setBackground(ViewUtils.createRoundedDrawable((FeedbackActivity) host, ViewUtils.getThemeColor((FeedbackActivity) host, resColor), 10, null));
                if (this.dimmed) {
                    feedbackLayout.setAlpha(0.75f);
                }
                return k1.g.a;
        }
    }
}
