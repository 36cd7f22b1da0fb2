package com.google.android.material.timepicker;

import android.content.Context;
import android.widget.FrameLayout;

/** Stands in for Material's RadialViewGroup under its R8 name; f = updateLayoutParams. */
public class e_2 extends FrameLayout {
    public e_2(Context context) {
        super(context);
    }

    /**
     * Only requests a layout; Material's version first places the children on a circle.
     */
    public void f() {
        requestLayout();
    }
}
