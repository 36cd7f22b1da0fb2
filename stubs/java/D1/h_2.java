package D1;

import java.util.List;
import kotlin.text.StringsKt;

// Stands in for kotlin.text.StringsKt under its R8 names: D0 = contains, I0 = indexOf$default, K0 = isBlank,
// O0 = removePrefix, R0/S0 = split, U0 = substringAfterLast, X0 = take, Z0 = trim, a1 = trimEnd(chars),
// b1 = trimEnd. The last argument of R0 is split's $default mask when it leaves limit out (bit 4), else the limit.
public class h_2 {
    public static boolean D0(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static int I0(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, string, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) == 0 && ignoreCase);
    }

    public static boolean K0(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static String O0(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static List R0(CharSequence text, String[] delimiters, int limitOrMask) {
        // A limitOrMask with bit 4 set, such as a limit of 4 or 5, is read as a mask and gives
        // limit 0, so no limit.
        return StringsKt.split(text, delimiters, false, (limitOrMask & 4) != 0 ? 0 : limitOrMask);
    }

    public static List S0(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static String U0(String text, char delimiter, String missingDelimiterValue) {
        return StringsKt.substringAfterLast(text, delimiter, missingDelimiterValue);
    }

    public static String X0(String text, int n) {
        return StringsKt.take(text, n);
    }

    public static CharSequence Z0(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static String a1(String text, char... chars) {
        return StringsKt.trimEnd(text, chars);
    }

    public static CharSequence b1(CharSequence text) {
        return StringsKt.trimEnd(text);
    }
}
