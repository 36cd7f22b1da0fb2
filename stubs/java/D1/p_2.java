package D1;

import kotlin.text.StringsKt;

// Stands in for kotlin.text.StringsKt (the __StringsJVMKt part) under its R8 names: A0 = replace, C0 = startsWith.
public class p_2 {
    public static String A0(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static boolean C0(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
