package app.net.http;

import app.ranges.IntSpan;

/**
 * R8's merge of three library helpers under one name: checkNonNegative = androidx.core's
 * Preconditions.checkArgumentNonnegative, appendQuotedString = OkHttp's MultipartBody appendQuotedString,
 * until = kotlin.ranges.RangesKt.until (as the app's range type).
 */
public final class Extensions {
    public static int checkNonNegative(int value) {
        return androidx.core.util.Preconditions.checkArgumentNonnegative(value);
    }

    public static void appendQuotedString(StringBuilder sb, String key) {
        okhttp3.MultipartBody.Companion.appendQuotedString$okhttp(sb, key);
    }

    public static IntSpan until(int from, int to) {
        return to <= Integer.MIN_VALUE ? new IntSpan(1, 0) : new IntSpan(from, to - 1);
    }
}
