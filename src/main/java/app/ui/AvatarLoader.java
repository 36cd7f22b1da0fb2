/*
 * Function1 with three modes. Mode 0 completes an avatar load: it caches the bitmap under key or
 * logs the error, then calls every callback waiting in AvatarHelper.pendingLoads for that key.
 * Mode 1 tests a map entry's value against key, and other modes post a SpeakRunnable with key and
 * the Boolean argument to the main handler.
 */
package app.ui;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class AvatarLoader implements kotlin.jvm.functions.Function1 {
    public final int mode;
    public final String key;

    public AvatarLoader(String key, int mode) {
        this.mode = mode;
        this.key = key;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                Object value = ((k1.c_2) obj).a;
                Bitmap bitmap = (Bitmap) (value instanceof k1.b_2 ? null : value);
                String str = key;
                if (bitmap != null) {
                    AvatarHelper.bitmapCache.put(str, bitmap);
                } else {
                    Throwable exceptionOrNull = k1.c_2.a(value);
                    Log.w("PTT", "avatar " + str + ": " + (exceptionOrNull != null ? exceptionOrNull.getMessage() : null));
                }
                // The waiters are taken out of the map before they are called, so each runs once
                // for this load; after a failure they receive null.
                List list = (List) AvatarHelper.pendingLoads.remove(str);
                if (list != null) {
                    for (Function1 function : (Iterable<Function1>) list) {
                        function.invoke(bitmap);
                    }
                }
                return k1.g.a;
            case 1:
                Map.Entry entry = (Map.Entry) obj;
                return Boolean.valueOf(x1.e_2.a(entry.getValue(), key));
            default:
                AppExecutors.mainHandler.post(new SpeakRunnable(key, ((Boolean) obj).booleanValue()));
                return k1.g.a;
        }
    }
}
