package app.locale;

import android.os.LocaleList;

/** androidx.core's LocaleListCompat under another name: impl = mImpl, EMPTY = sEmptyLocaleList. */
public final class LocaleListHolder {
    public static final LocaleListHolder EMPTY = new LocaleListHolder(new PlatformLocaleList(LocaleList.getEmptyLocaleList()));
    public final PlatformLocaleList impl;

    public LocaleListHolder(PlatformLocaleList impl) {
        this.impl = impl;
    }
}
