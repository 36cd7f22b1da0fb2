/*
 * Resolves a display label for a user id: a non-empty entry in the shared labelMap wins; otherwise
 * the given name is localized and returned.
 */
package app.ui;

import java.util.List;
import java.util.Map;

public abstract class NameLookup {
    public static volatile Map<Long, String> labelMap = l1.r_2.a;

    public static String lookupLabel(long j, String str) {
        String str2 = (String) ((Map) labelMap).get(j);
        if (str2 != null) {
            if (!(str2.length() > 0)) {
                str2 = null;
            }
            if (str2 != null) {
                return str2;
            }
        }
        List list = LanguageManager.languages;
        return LanguageManager.localizeUserName(str);
    }
}
