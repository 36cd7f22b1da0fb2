package com.google.android.material.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stands in for Material's MaterialAlertDialogBuilder (whose theme needs Material's resources) on
 * the framework AlertDialog.Builder, which has every member called.
 */
public class MaterialAlertDialogBuilder extends AlertDialog.Builder {
    public MaterialAlertDialogBuilder(Context context) {
        super(context);
    }
}
