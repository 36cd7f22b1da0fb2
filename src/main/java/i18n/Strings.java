/*
 * Adds one static get on top of the inherited lookup.
 */
package i18n;

import app.core.Pair;
import app.net.http.NetworkUtil;

// NetworkUtil's string lookup under another name (MainActivity): get looks the key up in the current language.
public abstract class Strings extends NetworkUtil {
    /**
     * The pairs are passed on as an array, so a call with no pairs forwards an empty one.
     */
    public static String get(String key, Pair... args) {
        return formatTemplate(key, args);
    }
}
