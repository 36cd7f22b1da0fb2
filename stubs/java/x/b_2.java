package x;

import android.content.Context;
import androidx.core.content.ContextCompat;

/** R8's name of ContextCompat.Api23Impl: a = getColor. */
public class b_2 {
    public static int a(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
