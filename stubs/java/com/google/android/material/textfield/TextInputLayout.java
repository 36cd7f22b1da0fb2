package com.google.android.material.textfield;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Stands in for Material's TextInputLayout on the framework LinearLayout; d is its editText. */
public class TextInputLayout extends LinearLayout {
    /**
     * Unlike Material, adding an EditText child does not set it.
     */
    public EditText d;

    public TextInputLayout(Context context) {
        super(context);
    }
}
