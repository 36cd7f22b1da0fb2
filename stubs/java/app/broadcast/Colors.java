package app.broadcast;

import android.content.Context;

/** ContextCompat.getColor under other names: get, getColor and resolveColor. */
public final class Colors {
    public static int get(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }

    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }

    public static int resolveColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
