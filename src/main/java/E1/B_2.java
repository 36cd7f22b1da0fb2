/*
 * Static one-line forwarders over app.text.TextUtils2 and plain string concatenation; each returns
 * exactly what the inherited helper or the + expression gives and adds no checks of its own.
 */
package E1;

import android.content.SharedPreferences;
import android.widget.EditText;
import org.json.JSONObject;

/**
 * The outlined string helpers (see app.text.TextUtils2) under their R8 names: f = mixHash, g(i, j, p, q) =
 * p + i + q + j, i = textOf, m/u = two-part concat, n(p, s, i) = p + i + s, o/v = three-part concat,
 * p = checkAndOptString, r = appendAndBuild, t = putString.
 */
public class B_2 extends app.text.TextUtils2 {

    public static int f(int hash, int multiplier, Object value) {
        return mixHash(hash, multiplier, value);
    }

    /**
     * The argument order differs from the output order: g(3, 4, "a", "b") gives "a3b4".
     */
    public static String g(int first, int second, String prefix, String infix) {
        return prefix + first + infix + second;
    }

    public static String i(EditText editText) {
        return textOf(editText);
    }

    /**
     * With Object operands Java's + goes through String.valueOf, so m("a", null) yields "anull"
     * instead of throwing.
     */
    public static String m(String first, Object second) {
        return first + second;
    }

    public static String u(String first, Object second) {
        return first + second;
    }

    /**
     * The int goes between the two strings: n("x=", "px", 5) gives "x=5px".
     */
    public static String n(String prefix, String suffix, int value) {
        return prefix + value + suffix;
    }

    public static String o(String first, Object second, Object third) {
        return first + second + third;
    }

    public static String v(String first, Object second, Object third) {
        return first + second + third;
    }

    public static String p(Object value, String expression, JSONObject json, String key, String expression2) {
        return checkAndOptString(value, expression, json, key, expression2);
    }

    public static String r(StringBuilder builder, Object first, String second) {
        return appendAndBuild(builder, first, second);
    }

    public static void t(SharedPreferences prefs, String key, String value) {
        putString(prefs, key, value);
    }
}
