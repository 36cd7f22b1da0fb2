/*
 * Reads the code through TelephonyManager; a missing service or a null code gives "". Locale.ROOT
 * keeps upper-casing independent of the user's language.
 */
package app.ui;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/** The country of the mobile network the phone is on. */
public final class CountryInfo {
    private CountryInfo() {
    }

    // The ISO code in upper case, or "" when there is no mobile network.
    public static String networkCountry(final Context context) {
        final TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        final String iso = tm != null ? tm.getNetworkCountryIso() : null;
        return iso == null ? "" : iso.toUpperCase(Locale.ROOT);
    }
}
