/*
 * Reacts to a Boolean outcome. On true it posts an IdTaskRunnable of kind 2 with the stored id to
 * AppGlobals.handler; on false it does nothing.
 */
package app.ui;

import kotlin.jvm.functions.Function1;

public final class PostOnSuccess implements Function1 {
    public final long id;

    public PostOnSuccess(long id) {
        this.id = id;
    }

    @Override
    public final Object invoke(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            AppGlobals.handler.post(new IdTaskRunnable(2, this.id));
        }
        return k1.g.a;
    }
}
