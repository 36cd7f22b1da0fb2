/*
 * Adapts a Boolean callback into a main-thread post: invoking it queues an UtteranceDoneTask on
 * AppExecutors.mainHandler carrying the stored text, the MsgItem and the received flag, tagged 0
 * or 1 by mode, and returns Unit.
 */
package app.ui;

import android.os.Handler;

import kotlin.jvm.functions.Function1;
import app.lang.Unit;

public final class BooleanPostHandler implements Function1 {
    public final MsgItem handler;
    public final int mode;
    public final String text;

    public BooleanPostHandler(String str, MsgItem msgItem, int i) {
        this.mode = i;
        this.text = str;
        this.handler = msgItem;
    }

    private final Unit postDone(String str, MsgItem msgItem, boolean z) {
        Handler handler = AppExecutors.mainHandler;
        handler.post(new UtteranceDoneTask(str, msgItem, z, 0));
        return Unit.INSTANCE;
    }

    private final Unit postDoneSecondary(String str, MsgItem msgItem, boolean z) {
        Handler handler = AppExecutors.mainHandler;
        handler.post(new UtteranceDoneTask(str, msgItem, z, 1));
        return Unit.INSTANCE;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Mode 0 selects tag 0, and every other mode value, not only 1, takes the tag-1 path. The
        // argument must be a Boolean or the cast throws.
        switch (this.mode) {
            case 0:
                return postDone(this.text, this.handler, ((Boolean) obj).booleanValue());
            default:
                return postDoneSecondary(this.text, this.handler, ((Boolean) obj).booleanValue());
        }
    }
}
