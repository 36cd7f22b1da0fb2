/*
 * Gathers many spellings of one string lookup, and every one of them forwards its key and pairs
 * unchanged to the inherited formatTemplate, so all of them return the same text for the same
 * input. trLabel and isWhitespace likewise only forward, to formatPttKey and isSpaceLike. The
 * class also holds the micBlocked flag, which AppGlobals.setMicActive writes and which a starting
 * talk checks.
 */
package app.net.http;

import app.core.Pair;

// JoinFormatter under the name most callers use, with the other spellings of its string lookup: each
// looks the key up in the current language (then "en") and fills in the {name} placeholders.
public abstract class NetworkUtil extends JoinFormatter {
    // Set while another screen records (AppGlobals.setMicActive); a talk then does not open the microphone.
    public static volatile boolean micBlocked;

    /**
     * Like every alias below, this passes args on as the same varargs array, so a call with no
     * pairs hands formatTemplate an empty array.
     */
    public static String translate(String key, Pair... args) {
        return formatTemplate(key, args);
    }

    public static String localize(String key, Pair... args) {
        return formatTemplate(key, args);
    }

    public static String getString(String key, Pair... args) {
        return formatTemplate(key, args);
    }

    public static String t(String key, Pair... args) {
        return formatTemplate(key, args);
    }

    public static String string(String key, Pair... args) {
        return formatTemplate(key, args);
    }

    public static String text(String key, Pair... args) {
        return formatTemplate(key, args);
    }

    public static String tr(String key, Pair... args) {
        return formatTemplate(key, args);
    }

    public static String tpl(String key, Pair... args) {
        return formatTemplate(key, args);
    }

    public static String get(String key, Pair... args) {
        return formatTemplate(key, args);
    }

    public static String formatKey(String key, Pair... args) {
        return formatTemplate(key, args);
    }

    // The label of the volume-key setting: its "_up" variant when the key is volume up.
    public static String trLabel(String key, Pair... args) {
        // The choice of the "_up" variant is made inside formatPttKey; this method adds nothing to
        // it.
        return formatPttKey(key, args);
    }

    /**
     * Gives the same answer isSpaceLike gives for c; which characters count is decided there.
     */
    public static boolean isWhitespace(char c) {
        return isSpaceLike(c);
    }
}
