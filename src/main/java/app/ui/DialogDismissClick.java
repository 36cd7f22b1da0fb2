/*
 * Adds nothing to DismissClickListener2; the dialog and mode pass through unchanged.
 */
package app.ui;

import android.app.Dialog;

// The same merged click listener as DismissClickListener2 (1 and 2 dismiss the dialog).
public final class DialogDismissClick extends DismissClickListener2 {
    public DialogDismissClick(Dialog dialog, int mode) {
        super(dialog, mode);
    }
}
