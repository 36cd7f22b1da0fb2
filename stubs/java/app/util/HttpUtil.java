package app.util;

import java.util.List;

/** Stands in for okhttp3.internal.Util as app.util.HttpUtil names it. */
public final class HttpUtil {
    private HttpUtil() {
    }

    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        okhttp3.internal.Util.checkOffsetAndCount(arrayLength, offset, count);
    }

    public static List toImmutableList(List list) {
        return okhttp3.internal.Util.toImmutableList(list);
    }
}
