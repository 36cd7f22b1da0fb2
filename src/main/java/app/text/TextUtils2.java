/*
 * Provides tiny static helpers that build strings with +, save a string preference, read an
 * EditText, fetch a JSON string between two null checks, and take one step of a hashCode. Most
 * methods are plain aliases that return exactly what one canonical helper returns. Concatenation
 * with + turns a null part into "null" instead of failing. Helpers that take a long and a prefix
 * still put the prefix first in the result: concat(42L, "id_") gives "id_42".
 */
package app.text;

import android.content.SharedPreferences;
import android.widget.EditText;
import app.intrinsics.Checks;
import org.json.JSONObject;

/**
 * Small string and preference snippets that R8 outlined out of many callers. The same helpers are reached as
 * TextUtils2 in several packages, and as Outlines, Utils, StringConcat and StringHelpers; those classes only
 * extend this one. Where a helper takes a number and a prefix, the number comes first.
 */
public class TextUtils2 {

    /**
     * A null second part is written as "null": concat("a", null) gives "anull".
     */
    public static String concat(String first, Object second) {
        return first + second;
    }

    public static String concat(long value, String prefix) {
        return prefix + value;
    }

    public static String concat(String first, Object second, Object third) {
        return first + second + third;
    }

    public static String concat3(String first, Object second, Object third) {
        return first + second + third;
    }

    public static String concatAll(String first, Object second, Object third) {
        return first + second + third;
    }

    public static String join3(String first, Object second, Object third) {
        return first + second + third;
    }

    public static String joinText(String first, Object second, Object third) {
        return first + second + third;
    }

    public static String wrap(String first, Object second, Object third) {
        return first + second + third;
    }

    public static String join(String first, Object second, Object third) {
        return first + second + third;
    }

    public static String join(String first, Object second) {
        return first + second;
    }

    /**
     * The separator is placed between the two parts: joinWith("a", "-", "b") gives "a-b".
     */
    public static String joinWith(String first, Object separator, Object second) {
        return first + separator + second;
    }

    public static String concatWith(String first, Object second, Object third) {
        return first + second + third;
    }

    public static String append(String first, Object second) {
        return first + second;
    }

    public static String appendSuffix(String first, Object second) {
        return first + second;
    }

    public static String joinPath(String first, Object second) {
        return first + second;
    }

    /**
     * The int form of the prefix helpers: concatInt("n", 7) gives "n7". A negative value keeps its
     * minus sign, as in "n-7".
     */
    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatWithInt(String prefix, int value) {
        return prefix + value;
    }

    public static String withCount(String prefix, int value) {
        return prefix + value;
    }

    public static String concatLong(long value, String prefix) {
        return prefix + value;
    }

    public static String prefixedKey(long value, String prefix) {
        return prefix + value;
    }

    public static String prefixed(long value, String prefix) {
        return prefix + value;
    }

    public static String joinLong(long value, String prefix) {
        return prefix + value;
    }

    public static String numbered(long value, String prefix) {
        return prefix + value;
    }

    public static String joinThree(String first, Object second, Object third) {
        return first + second + third;
    }

    /**
     * The index goes between prefix and suffix, although it is the last parameter: indexed("item",
     * ".png", 3) gives "item3.png".
     */
    public static String indexed(String prefix, String suffix, int index) {
        return prefix + index + suffix;
    }

    /**
     * Appends to the caller's builder, so the returned string starts with whatever the builder
     * already held, and the builder stays grown afterwards.
     */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendAndBuild(StringBuilder builder, Object first, String second) {
        return builder.append(first).append(second).toString();
    }

    /**
     * Copies the current text into a String, so later edits to the field do not change the
     * returned value.
     */
    public static String textOf(EditText editText) {
        return editText.getText().toString();
    }

    public static String text(EditText editText) {
        return textOf(editText);
    }

    /**
     * apply() makes the new value visible to readers of prefs at once and writes it to disk in the
     * background without blocking. putPref and t reach this same call.
     */
    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void putPref(SharedPreferences prefs, String key, String value) {
        putString(prefs, key, value);
    }

    public static void t(SharedPreferences prefs, String key, String value) {
        putString(prefs, key, value);
    }

    /** Checks value, then returns json.optString(key), checked the same way. */
    public static String checkAndOptString(Object value, String expression, JSONObject json, String key, String expression2) {
        // Checks value before reading the JSON, so a null value fails without json being touched.
        Checks.checkNotNullExpressionValue(expression, value);
        // optString returns "" rather than null for a missing key, so the second check passes when
        // the key is absent.
        String result = json.optString(key);
        Checks.checkNotNullExpressionValue(expression2, result);
        return result;
    }

    public static String checkedOptString(Object value, String expression, JSONObject json, String key, String expression2) {
        return checkAndOptString(value, expression, json, key, expression2);
    }

    public static String optStringWith(Object value, String expression, JSONObject json, String key, String expression2) {
        return checkAndOptString(value, expression, json, key, expression2);
    }

    public static String optFormatted(Object value, String expression, JSONObject json, String key, String expression2) {
        return checkAndOptString(value, expression, json, key, expression2);
    }

    public static String optStringOr(Object value, String expression, JSONObject json, String key, String expression2) {
        return checkAndOptString(value, expression, json, key, expression2);
    }

    /** One step of a data class hashCode: (hash + value.hashCode()) * multiplier. */
    public static int mixHash(int hash, int multiplier, Object value) {
        // Worked step: mixHash(1, 31, "a") = (1 + 97) * 31 = 3038. Overflow wraps silently, and a
        // null value throws NullPointerException.
        return (hash + value.hashCode()) * multiplier;
    }

    public static int hashString(int hash, int multiplier, Object value) {
        return mixHash(hash, multiplier, value);
    }

    public static int mixString(int hash, int multiplier, Object value) {
        return mixHash(hash, multiplier, value);
    }

    public static int hashCombine(int hash, int multiplier, Object value) {
        return mixHash(hash, multiplier, value);
    }

    /** The same step for an int field, which comes first: (hash + value) * multiplier. */
    public static int hashInt(int value, int hash, int multiplier) {
        // Note the order: the int field comes before the running hash. hashInt(5, 2, 31) = (2 + 5)
        // * 31 = 217.
        return (hash + value) * multiplier;
    }

    public static int mixInt(int value, int hash, int multiplier) {
        return hashInt(value, hash, multiplier);
    }
}
