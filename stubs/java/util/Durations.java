package util;

import java.util.concurrent.TimeUnit;

/** Stands in for okhttp3.internal.Util's checkDuration as util.Durations names it. */
public final class Durations {
    private Durations() {
    }

    /** checkDuration(String, long, TimeUnit) */
    public static int parse(String name, long duration, TimeUnit unit) {
        return okhttp3.internal.Util.checkDuration(name, duration, unit);
    }
}
