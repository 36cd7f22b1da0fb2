/*
 * Resets remembered dialog state when a dialog closes. Kinds 0 and 1 hold a String in target and
 * clear a static value only while it still equals that string, so a value replaced while this
 * dialog was open is left alone; any other kind holds a MainActivity and clears its device-dialog
 * fields.
 */
package app.ui;

import android.content.DialogInterface;

import app.intrinsics.Checks;

import xin.ymgymg.ptt.MainActivity;

// Clears remembered dialog state when a dialog is dismissed; what is cleared depends on kind.
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    /**
     * A String for kinds 0 and 1, a MainActivity for every other kind; a wrong type here fails
     * with ClassCastException on dismiss.
     */
    public final Object target;

    public DismissListener(int i, Object target) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                if (Checks.areEqual(AuthFlow.pendingLink, (String) this.target)) {
                    AuthFlow.pendingLink = "";
                    return;
                }
                return;
            case 1:
                if (Checks.areEqual(DeviceDialogs.lastCode, (String) this.target)) {
                    DeviceDialogs.lastCode = "";
                    return;
                }
                return;
            default:
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.deviceDialogShown = false;
                mainActivity.deviceRequestDialog = null;
                return;
        }
    }
}
