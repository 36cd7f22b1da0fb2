/*
 * Cancel listener that runs the wrapped ActivityAction on each cancel event, whatever kind holds.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelCallback2 implements DialogInterface.OnCancelListener {
    public final ActivityAction callback;
    public final int            kind;

    public CancelCallback2(ActivityAction callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface di) {
        callback.run();
    }
}
