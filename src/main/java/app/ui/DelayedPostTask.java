/*
 * Action that schedules a DelayedTask2 for the TalkSession 50 ms later on the shared AppGlobals
 * handler. Kind 0 posts it with code 1, and any other kind with code 3.
 */
package app.ui;

public final class DelayedPostTask implements app.functional.Action {
    public final int kind;
    public final TalkSession presenter;

    public DelayedPostTask(TalkSession presenter, int i) {
        this.kind = i;
        this.presenter = presenter;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                AppGlobals.handler.postDelayed(new DelayedTask2(this.presenter, 1), 50);
                return k1.g.a;
            default:
                AppGlobals.handler.postDelayed(new DelayedTask2(this.presenter, 3), 50);
                return k1.g.a;
        }
    }
}
