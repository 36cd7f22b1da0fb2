package app.ui;

import android.content.DialogInterface;

/**
 * Cancel listener that runs a stored callback.
 *
 * <p>The mode tells the call sites apart; every mode runs the callback.
 */
public final class CancelCallback implements DialogInterface.OnCancelListener {

    /**
     * Mode discriminator.
     */
    public final int mode;

    /**
     * The callback to fire on cancel.
     */
    public final app.functional.Action callback;

    public CancelCallback(int i, app.functional.Action action) {
        this.mode = i; this.callback = action;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Both branches run the callback, so any mode value behaves the same; callback must not be
        // null.
        switch (mode) {
//            { Same body in all modes — fire stored callback only. }
            case 0:
                callback.a();
                break;
            default:
                callback.a();
                break;
        }
    }
}
