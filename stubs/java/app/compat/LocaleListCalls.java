package app.compat;

import android.os.LocaleList;

/** AppCompatDelegate.Api24Impl under another name: forLanguageTags = LocaleList.forLanguageTags. */
public final class LocaleListCalls {
    public static LocaleList forLanguageTags(String tags) {
        return LocaleList.forLanguageTags(tags);
    }
}
