package app.net.internal;

import java.util.List;

/** Stands in for okhttp3.internal.Util as app.net.internal.InternalUtil names it. */
public final class InternalUtil {
    public static final byte[] EMPTY_BYTE_ARRAY = okhttp3.internal.Util.EMPTY_BYTE_ARRAY;

    private InternalUtil() {
    }

    public static int parseHexDigit(char c) {
        return okhttp3.internal.Util.parseHexDigit(c);
    }

    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        okhttp3.internal.Util.checkOffsetAndCount(arrayLength, offset, count);
    }

    public static String format(String format, Object... args) {
        return okhttp3.internal.Util.format(format, args);
    }

    public static List immutableListOf(Object... elements) {
        return okhttp3.internal.Util.immutableListOf(elements);
    }
}
