package fontrequest;

import android.net.Uri;

import androidx.core.provider.FontsContractCompat;

/** Stands in for FontsContractCompat.FontInfo under an invented name; resultCode and uri are its getters' values. */
public class FontRequestResult extends FontsContractCompat.FontInfo {
    public final int resultCode;
    public final Uri uri;

    public FontRequestResult(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
        super(uri, ttcIndex, weight, italic, resultCode);
        this.resultCode = resultCode;
        this.uri = uri;
    }
}
