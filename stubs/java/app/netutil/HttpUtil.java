package app.netutil;

import java.util.concurrent.TimeUnit;

/** Stands in for okhttp3.internal.Util as app.netutil.HttpUtil names it. */
public final class HttpUtil {
    private HttpUtil() {
    }

    public static int checkDuration(String name, long duration, TimeUnit unit) {
        return okhttp3.internal.Util.checkDuration(name, duration, unit);
    }
}
