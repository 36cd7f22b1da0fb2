package app.broadcast;

import android.content.Context;

/** R8's ContextCompat.Api23Impl (x.b_2) in this package: a = getColor. */
public final class b_2 {
    public static int a(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
