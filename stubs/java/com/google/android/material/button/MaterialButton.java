package com.google.android.material.button;

import android.content.Context;
import android.widget.Button;

/**
 * Stands in for Material's MaterialButton (whose styles need Material's resources) on the framework
 * Button; field o is its checked state.
 */
public class MaterialButton extends Button {
    public boolean o;

    public MaterialButton(Context context) {
        super(context);
    }
}
