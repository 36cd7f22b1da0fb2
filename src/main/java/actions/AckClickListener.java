/*
 * On any click, runs an IdTaskRunnable with code 0 for the target MsgItem's msgId, synchronously
 * on the click's thread, so the target must be a MsgItem.
 */
package actions;

import android.view.View;

import app.ui.IdTaskRunnable;
import app.ui.MsgItem;

/** "Confirm" under a message that asks for a result (kind 9): confirms it as by the button. */
public final class AckClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public AckClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        new IdTaskRunnable(0, ((MsgItem) this.target).msgId).run();
    }
}
