/*
 * Kotlin Function1 adapter for BoardActivity, with two behaviours chosen by kind. Kind 0 ignores
 * its argument and posts UiAction kind 1 to the UI thread. Any other kind appends the short[]
 * argument to the activity's pendingMessages. Both return Unit.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import xin.ymgymg.ptt.BoardActivity;

public final class BoardCallback implements Function1 {
    public final int kind;
    public final BoardActivity activity;

    public BoardCallback(BoardActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override public final Object invoke(Object arg) {
        Unit unit = Unit.INSTANCE;
        BoardActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // 参数不用，只在主线程跑 BoardTask(kind 1)
                activity.runOnUiThread(new UiAction(activity, 1));
                return unit;
            default:
                // Throws ClassCastException if this kind is invoked with anything other than a
                // short[].
                short[] samples = (short[]) arg;
                activity.pendingMessages.add(samples);
                return unit;
        }
    }
}
