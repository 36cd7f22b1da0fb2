package H;

import android.view.View;
import androidx.core.view.ViewCompat;

/** R8's name of ViewCompat.Api20Impl: c = requestApplyInsets. */
public final class E_2 {
    public static void c(View view) {
        ViewCompat.requestApplyInsets(view);
    }
}
