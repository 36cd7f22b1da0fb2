package app.storage;

import android.content.Context;

/**
 * Stands in for appcompat's AppLocalesStorageHelper under an invented name: read = readLocales, the
 * language tags appcompat stored for the app. appcompat is a stand-in here that stores none, so
 * this gives "".
 */
public final class LocaleStore {
    public static String read(Context context) {
        return "";
    }
}
