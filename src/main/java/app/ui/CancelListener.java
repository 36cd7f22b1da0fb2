/*
 * Dialog cancel handler whose kind picks the action. Kinds 0 and 1 both cast the owner to
 * ActionTask and call it. Any other kind casts the owner to MainActivity and clears its
 * friendDialogShown flag.
 */
package app.ui;

import android.content.DialogInterface;

import xin.ymgymg.ptt.MainActivity;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object owner;

    public CancelListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                ((ActionTask) this.owner).call();
                break;
            case 1:
                ((ActionTask) this.owner).call();
                break;
            default:
                ((MainActivity) this.owner).friendDialogShown = false;
                break;
        }
    }
}
