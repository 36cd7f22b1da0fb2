/*
 * Both methods return the same constant false; keepSilentDefault only delegates, so changing
 * defaultKeepSilent changes both.
 */
package app.ui;

/** Defaults of the switches the diagnostics screen offers. */
public final class DebugFlags {
    private DebugFlags() {
    }

    // The silent keep-alive track ("keep_silent") is off until the user turns it on.
    public static boolean defaultKeepSilent() {
        return false;
    }

    public static boolean keepSilentDefault() {
        return defaultKeepSilent();
    }
}
