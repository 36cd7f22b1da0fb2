package app.compat;

import android.app.LocaleManager;
import android.os.LocaleList;

/** AppCompatDelegate.Api33Impl under another name: the LocaleManager's application locales. */
public final class LocaleManagerCalls {
    public static LocaleList getApplicationLocales(Object localeManager) {
        return ((LocaleManager) localeManager).getApplicationLocales();
    }

    public static void setApplicationLocales(Object localeManager, LocaleList locales) {
        ((LocaleManager) localeManager).setApplicationLocales(locales);
    }
}
