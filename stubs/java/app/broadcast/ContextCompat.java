package app.broadcast;

import android.content.Context;

/** androidx.core's ContextCompat (getColor) in this package. */
public final class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
