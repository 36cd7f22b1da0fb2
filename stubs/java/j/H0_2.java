package j;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

/** R8's name of appcompat's ResourceManagerInternal: b = get, c = getDrawable (the app's own drawables, no tinting). */
public final class H0_2 {
    private static final H0_2 INSTANCE = new H0_2();

    public static H0_2 b() {
        return INSTANCE;
    }

    public Drawable c(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
