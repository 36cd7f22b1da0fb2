/*
 * Turns callbacks that deliver one value into tasks posted to AppGlobals.handler for a
 * TalkSession, with kind choosing how the value is cast and which task receives it.
 */
package app.ui;

import app.net.http.ToggleTask;

import kotlin.jvm.functions.Function1;

public final class EventPoster implements Function1 {
    public final TalkSession target;
    public final int kind;

    public EventPoster(TalkSession client, int kind) {
        this.kind = kind;
        this.target = client;
    }

    // Each kind hands its value to the client on the app handler.
    @Override
    public final Object invoke(Object value) {
        // A value of the wrong type throws ClassCastException at the cast, and a null Boolean or
        // Long throws NullPointerException on unboxing, before anything is posted.
        switch (this.kind) {
            case 0:
                boolean z = ((Boolean) value).booleanValue();
                AppGlobals.handler.post(new ToggleTask(this.target, z, 2));
                return k1.g.a;
            case 1:
                byte[] frame = (byte[]) value;
                x1.e_2.e("pkt", frame);
                AppGlobals.handler.post(new BackgroundTask(this.target, 9, frame));
                return k1.g.a;
            case 2:
                long forUid = ((Long) value).longValue();
                AppGlobals.handler.post(new CallStateTask(this.target, forUid));
                return k1.g.a;
            case 3:
                short[] frame2 = (short[]) value;
                x1.e_2.e("frame", frame2);
                AppGlobals.handler.post(new BackgroundTask(this.target, 7, frame2));
                return k1.g.a;
            // The value is cast and touched only so that a wrong type or null fails here;
            // DelayedTask2 does not receive it.
            default:
                ((Boolean) value).getClass();
                AppGlobals.handler.post(new DelayedTask2(this.target, 9));
                return k1.g.a;
        }
    }
}
