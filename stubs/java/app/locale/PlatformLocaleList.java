package app.locale;

import android.os.LocaleList;

/** androidx.core's LocaleListPlatformWrapper under another name; list = mLocaleList. */
public final class PlatformLocaleList {
    public final LocaleList list;

    public PlatformLocaleList(LocaleList list) {
        this.list = list;
    }
}
