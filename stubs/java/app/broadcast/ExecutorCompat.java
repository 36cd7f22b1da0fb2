package app.broadcast;

import android.content.Context;
import java.util.concurrent.Executor;

/** androidx.core's ContextCompat (getMainExecutor) in this package. */
public final class ExecutorCompat {
    public static Executor getMainExecutor(Context context) {
        return androidx.core.content.ContextCompat.getMainExecutor(context);
    }
}
