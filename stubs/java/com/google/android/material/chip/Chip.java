package com.google.android.material.chip;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Stands in for Material's Chip on the framework CheckBox; field i is the listener set from
 * outside (onCheckedChangeListener).
 */
public class Chip extends CheckBox {
    /**
     * Only stored here; Material's Chip calls it on each check change.
     */
    public CompoundButton.OnCheckedChangeListener i;

    public Chip(Context context) {
        super(context);
    }
}
