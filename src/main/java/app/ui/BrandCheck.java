/*
 * Answers whether the device's maker or brand contains any of the given names; a null maker or
 * brand counts as an empty string.
 */
package app.ui;

import android.os.Build;

import java.util.Locale;

/** Which phone maker this is, for the background-run guide: a name matches the maker or the brand. */
public final class BrandCheck {
    private BrandCheck() {
    }

    public static boolean matches(final String... names) {
        final String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        final String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        for (final String name : names) {
            // This is a substring test against lower-cased values, so a name with capitals such as
            // "Xiaomi" never matches, and an empty name always does.
            if (maker.contains(name) || brand.contains(name)) {
                return true;
            }
        }
        return false;
    }
}
