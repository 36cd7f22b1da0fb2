package app.ui;

import android.os.Handler;
import android.os.Looper;

/** The handler of the engine thread; the name tells its thread apart in logs. */
public final class EngineHandler extends Handler {
    public final String name;

    public EngineHandler(final Looper looper, final String name) {
        super(looper);
        this.name = name;
    }
}
