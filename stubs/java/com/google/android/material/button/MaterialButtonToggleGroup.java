package com.google.android.material.button;

import android.content.Context;
import android.widget.LinearLayout;

/** Stands in for Material's MaterialButtonToggleGroup on the framework LinearLayout. */
public class MaterialButtonToggleGroup extends LinearLayout {
    /**
     * Unlike Material's group, it tracks no checked buttons and links none for single selection.
     */
    public MaterialButtonToggleGroup(Context context) {
        super(context);
    }
}
