/*
 * Normalizes phone numbers to bare digits, and holds a fixed list of six relation labels.
 */
package app.ui;

import java.io.IOException;
import java.util.List;

import app.collections.Lists;
import app.intrinsics.Checks;
import app.util.PrefUtils;

public abstract class PhoneNormalizer {

    public static final List RELATIONS = Lists.listOf(new String[]{"friend", "family", "elder", "client", "colleague", "other"});

    // keeps only digits and strips a leading 86 or 0086 country code
    public static String normalizePhone(String s) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char cCharAt = s.charAt(i);
            // ':' comes right after '9' in ASCII, so only '0' to '9' are kept. Spaces, plus signs
            // and dashes are dropped.
            if ('0' <= cCharAt && cCharAt < ':') {
                stringBuilder.append(cCharAt);
            }
        }
        String string = stringBuilder.toString();
        // For example, "+86 138 0000 0000" becomes "8613800000000", which has 13 digits and
        // becomes "13800000000". A 15-digit string starting "0086" loses four digits. Other
        // lengths are returned as they are, so an 11-digit number starting "86" keeps it, and
        // empty input gives "".
        if (string.length() == 13 && PrefUtils.startsWith(string, "86", false)) {
            String strSubstring = string.substring(2);
            Checks.checkNotNullExpressionValue("substring(...)", strSubstring);
            return strSubstring;
        }
        if (string.length() != 15 || !PrefUtils.startsWith(string, "0086", false)) {
            return string;
        }
        String strSubstring2 = string.substring(4);
        Checks.checkNotNullExpressionValue("substring(...)", strSubstring2);
        return strSubstring2;
    }
}
