/*
 * Gives callers a single static entry point that passes the name straight to
 * LanguageManager.localizeUserName.
 */
package app.ui;

/** A user's name as shown: LanguageManager's localized form (a default name becomes user.default). */
public final class NameFormatter {
    private NameFormatter() {
    }

    public static String localize(final String name) {
        return LanguageManager.localizeUserName(name);
    }
}
