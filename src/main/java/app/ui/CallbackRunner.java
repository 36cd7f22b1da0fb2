/*
 * Calls the given callback once when run, passing null in mode 0 and an empty string in any other
 * mode.
 */
package app.ui;

import kotlin.jvm.functions.Function1;

public final class CallbackRunner implements Runnable {
    public final Function1 callback;
    public final int mode;

    public CallbackRunner(Function1 callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default:
                this.callback.invoke("");
                return;
            case 0:
                this.callback.invoke(null);
        }
    }
}
