/*
 * Styles a LinearLayout passed to invoke as a clickable box, in one of two looks chosen by mode.
 * Mode 0 gives a row with the card surface colour, a selectable foreground and 16/13/14/13 dp
 * padding. Any other mode gives a tile with a selectable background and 2/8/2/8 dp padding. Both
 * looks set the optional view id and the content description, attach a click listener that runs
 * the stored action, and return k1.g.a.
 */
package app.ui;

import android.widget.LinearLayout;

import kotlin.jvm.functions.Function1;

import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.R;

public final class BoxLayoutInit implements Function1 {
    /**
     * 0 selects the row styling; every other value falls through to the tile styling in the
     * default branch.
     */
    public final int mode;
    /**
     * -1 means keep whatever id the layout already has; any other value is applied with setId.
     */
    public final int viewId;
    public final MainActivity activity;
    public final String description;
    public final app.functional.Action onClick;

    public BoxLayoutInit(int viewId, MainActivity mainActivity, String description, app.functional.Action onClick, int mode) {
        this.mode = mode;
        this.viewId = viewId;
        this.activity = mainActivity;
        this.description = description;
        this.onClick = onClick;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        k1.g unit = k1.g.a;
        app.functional.Action action = this.onClick;
        String str = this.description;
        MainActivity mainActivity = this.activity;
        int id = this.viewId;
        int boxMode = this.mode;
        LinearLayout linearLayout = (LinearLayout) obj;
        switch (boxMode) {
            case 0:
                int initFlag = MainActivity.INIT_FLAG;
                x1.e_2.e("$this$hbox", linearLayout);
                if (id != -1) {
                    linearLayout.setId(id);
                }
                linearLayout.setGravity(16);
                linearLayout.setBackgroundColor(ViewUtils.getThemeColor(mainActivity, R.color.surface_card));
                // The row keeps its card colour as background, so the selectable drawable goes on
                // the foreground, where it draws over that colour.
                linearLayout.setForeground(mainActivity.getSelectableBackground());
                linearLayout.setPadding(ViewUtils.dpToPx(mainActivity, 16), ViewUtils.dpToPx(mainActivity, 13), ViewUtils.dpToPx(mainActivity, 14), ViewUtils.dpToPx(mainActivity, 13));
                linearLayout.setClickable(true);
                linearLayout.setContentDescription(str);
                // The listener gets the same selector value as this branch (0 here, 1 below)
                // together with the action.
                linearLayout.setOnClickListener(new ActionClickListener2(0, action));
                return unit;
            default:
                int initFlag2 = MainActivity.INIT_FLAG;
                x1.e_2.e("$this$vbox", linearLayout);
                if (id != -1) {
                    linearLayout.setId(id);
                }
                linearLayout.setGravity(1);
                linearLayout.setClickable(true);
                // The tile has no colour of its own, so the selectable drawable can serve directly
                // as its background.
                linearLayout.setBackground(mainActivity.getSelectableBackground());
                linearLayout.setContentDescription(str);
                linearLayout.setPadding(ViewUtils.dpToPx(mainActivity, 2), ViewUtils.dpToPx(mainActivity, 8), ViewUtils.dpToPx(mainActivity, 2), ViewUtils.dpToPx(mainActivity, 8));
                linearLayout.setOnClickListener(new ActionClickListener2(1, action));
                return unit;
        }
    }

    // MainActivity's Kotlin rows hand their click action over as a plain Kotlin () -> Unit.
    public BoxLayoutInit(int viewId, MainActivity mainActivity, String description, kotlin.jvm.functions.Function0 onClick, int mode) {
        // Wraps the Kotlin function in an Action that returns the function's result, then
        // delegates to the main constructor with the same id, activity, description and mode.
        this(viewId, mainActivity, description, new app.functional.Action() {
            @Override
            public Object invoke() {
                return onClick.invoke();
            }
        }, mode);
    }
}
