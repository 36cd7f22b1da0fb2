/*
 * Pulls an eight-digit join code out of free text using two precompiled regular expressions held
 * as static fields.
 */
package app.ui;

import app.intrinsics.Checks;
import text.DialogHolder;
import text.GroupList;
import text.MatchResultHolder;
import text.StringUtils;

public abstract class JoinCodeParser {
    /**
     * The trailing (?!\d) rejects longer digit runs, so "?join=123456789" gives no match.
     */
    public static final DialogHolder joinPattern = new DialogHolder("[?&]join=(\\d{8})(?!\\d)");
    /**
     * The code must be bounded by the text edges or by non-alphanumeric characters. "a12345678"
     * fails, while "id 12345678." matches.
     */
    public static final DialogHolder barePattern = new DialogHolder("(?:^|[^0-9A-Za-z])(\\d{8})(?![0-9A-Za-z])");

    // Eight-digit code from a "join=" parameter, else a standalone eight-digit number unless the text has "/t/".
    public static String extractJoinCode(String str) {
        Checks.checkNotNullParameter("s", str);
        MatchResultHolder joinMatch = DialogHolder.find$default(joinPattern, str);
        if (joinMatch != null) {
            String code = (String) ((GroupList) joinMatch.groups()).get(1);
            if (code != null) {
                return code;
            }
        }
        // The bare-number fallback is skipped entirely for text containing "/t/", which then
        // returns null unless a join= match was found.
        if (!StringUtils.contains(str, "/t/", false)) {
            MatchResultHolder bareMatch = DialogHolder.find$default(barePattern, str);
            if (bareMatch != null) {
                return (String) ((GroupList) bareMatch.groups()).get(1);
            }
        }
        return null;
    }
}
