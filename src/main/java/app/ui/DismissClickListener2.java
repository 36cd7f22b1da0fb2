/*
 * Click listener that closes the dialog it was built with; ActionClickListener8 passes it the
 * full-screen image viewer in mode 0.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

// Dismisses the dialog on click; the mode only tells the callers apart.
public class DismissClickListener2 implements View.OnClickListener {
    public final Dialog dialog;
    public final int mode;

    public DismissClickListener2(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        // All five branches make the same dismiss call, and unknown modes fall to default, so mode
        // never changes what a click does.
        switch (mode) {
            case 0:
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                return;
            case 2:
                dialog.dismiss();
                return;
            case 3:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
