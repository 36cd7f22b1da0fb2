/*
 * Fills in one clickable popup-menu row for MainActivity when invoked with the row's LinearLayout.
 * It sets the id, padding, ripple background and accessibility label, then adds two white text
 * views: the subtitle first at 17 sp, followed by the title at 15 sp with a 12 dp gap. A tap goes
 * through ActionClickListener8 with the popup, code 9 and the stored action. The second
 * constructor accepts a Kotlin Function0 and wraps it for the first.
 */
package app.ui;

import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import xin.ymgymg.ptt.MainActivity;

public final class RowLayoutInitializer implements Function1 {
    public final MainActivity activity;
    public final PopupWindow popup;
    public final String subtitle;
    public final String title;
    public final app.functional.Action onClick;
    /**
     * Applied as the row's view id, so each row created from a different value can be found by id.
     */
    public final int viewId;

    public RowLayoutInitializer(int i, MainActivity mainActivity, String str, String str2, PopupWindow popupWindow, app.functional.Action action) {
        this.viewId = i;
        this.activity = mainActivity;
        this.title = str;
        this.subtitle = str2;
        this.popup = popupWindow;
        this.onClick = action;
    }

    @Override
    public final Object invoke(Object obj) {
        LinearLayout hbox = (LinearLayout) obj;
        int mode = MainActivity.MODE;
        hbox.setId(this.viewId);
        // 16 is Gravity.CENTER_VERTICAL, which lines up both text views on the row's middle.
        hbox.setGravity(16);
        // The right padding is 22 dp against 16 dp on the left; all four values are converted from
        // dp for the current screen.
        hbox.setPadding(ViewUtils.dpToPx(this.activity, 16), ViewUtils.dpToPx(this.activity, 12), ViewUtils.dpToPx(this.activity, 22), ViewUtils.dpToPx(this.activity, 12));
        hbox.setClickable(true);
        hbox.setBackground(this.activity.getSelectableBackground());
        // The title is used as the row's content description, so screen readers announce the title
        // and not the subtitle.
        hbox.setContentDescription(this.title);
        hbox.setOnClickListener(new ActionClickListener8(this.popup, 9, this.onClick));
        TextView tv = ViewUtils.createDefaultTextView(this.activity, this.subtitle, 17.0f, 0, 12);
        // -1 is 0xFFFFFFFF, which is opaque white.
        tv.setTextColor(-1);
        ViewUtils.addChildView(hbox, tv, null);
        TextView tv2 = ViewUtils.createDefaultTextView(this.activity, this.title, 15.0f, 0, 12);
        tv2.setTextColor(-1);
        // -2 is LayoutParams.WRAP_CONTENT for the width.
        LinearLayout.LayoutParams layoutParams = ViewUtils.createLayoutParams(-2, 0, 6);
        layoutParams.leftMargin = ViewUtils.dpToPx(this.activity, 12);
        ViewUtils.addChildView(hbox, tv2, layoutParams);
        return k1.g.a;
    }

    // MainActivity's popup menu rows hand their action over as a plain Kotlin () -> Unit.
    public RowLayoutInitializer(int i, MainActivity mainActivity, String str, String str2, PopupWindow popupWindow, kotlin.jvm.functions.Function0 action) {
        this(i, mainActivity, str, str2, popupWindow, new app.functional.Action() {
            @Override
            public Object invoke() {
                return action.invoke();
            }
        });
    }
}
