package app.os;

import android.os.Handler;
import android.os.Looper;

/** androidx.core's HandlerCompat under another name. */
public final class HandlerCompat {
    public static Handler createAsync(Looper looper) {
        return androidx.core.os.HandlerCompat.createAsync(looper);
    }
}
