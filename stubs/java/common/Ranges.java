package common;

// Stands in for kotlin.ranges.RangesKt: clampPercent(value, min, max) = coerceIn(value, min, max).
public class Ranges {
    public static int clampPercent(int value, int minimumValue, int maximumValue) {
        return kotlin.ranges.RangesKt.coerceIn(value, minimumValue, maximumValue);
    }
}
