package app.fonts;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/** Stands in for ResourcesCompat.FontCallback under an invented name; onFontLoaded = onFontRetrieved. */
public abstract class TypefaceCallback extends ResourcesCompat.FontCallback {
    public final void onFontLoaded(Typeface typeface) {
        onFontRetrieved(typeface);
    }
}
