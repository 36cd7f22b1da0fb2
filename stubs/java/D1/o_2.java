package D1;

import kotlin.text.StringsKt;

// Stands in for kotlin.text.StringsKt (the __StringNumberConversionsKt part): w0 = toIntOrNull, x0 = toLongOrNull.
public class o_2 {
    public static Integer w0(String text) {
        return StringsKt.toIntOrNull(text);
    }

    public static Long x0(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
