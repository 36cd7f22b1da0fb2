package app.net.http;

import app.ranges.IndexRange;

// Stands in for kotlin.ranges.RangesKt (until) under another name, giving the app's range type.
public final class RangeUtil {
    private RangeUtil() {
    }

    /** from until to: to itself is left out, so (0, 3) gives 0, 1, 2. */
    public static IndexRange until(int from, int to) {
        return to <= Integer.MIN_VALUE ? new IndexRange(1, 0) : new IndexRange(from, to - 1);
    }
}
