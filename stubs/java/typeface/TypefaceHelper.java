package typeface;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompat;

import fontrequest.FontRequestResult;

/** Stands in for androidx.core's TypefaceCompat under an invented name (no CancellationSignal). */
public final class TypefaceHelper {
    private TypefaceHelper() {}

    public static Typeface createTypeface(Context context, FontRequestResult[] fonts, int style) {
        return TypefaceCompat.createFromFontInfo(context, null, fonts, style);
    }
}
