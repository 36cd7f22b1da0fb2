package F1;

import java.util.concurrent.TimeUnit;

/** Stands in for okhttp3.internal.Util (R8 name). */
public final class b_2 {
    private b_2() {
    }

    /** checkDuration(String, long, TimeUnit) */
    public static int b(String name, long duration, TimeUnit unit) {
        return okhttp3.internal.Util.checkDuration(name, duration, unit);
    }
}
