package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/** Stands in for androidx.core's DrawableCompat under an invented name. */
public final class DrawableHelper {
    private DrawableHelper() {}

    public static void setTint(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
    }
}
