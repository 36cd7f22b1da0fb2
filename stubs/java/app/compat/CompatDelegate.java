package app.compat;

import app.locale.LocaleListHolder;
import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * appcompat's AppCompatDelegate under another name, with its statics: activeDelegates = sActivityDelegates,
 * requestedLocales = sRequestedAppLocales, localesSynced = sIsFrameworkSyncChecked. No stand-in activity makes one.
 */
public class CompatDelegate {
    public static final Set<WeakReference<CompatDelegate>> activeDelegates = new CopyOnWriteArraySet<>();
    public static LocaleListHolder requestedLocales;
    public static boolean localesSynced;
}
