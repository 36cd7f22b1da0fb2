package H;

import android.view.View;
import androidx.core.view.ViewCompat;

/** R8's name of ViewCompat.Api21Impl: u = setOnApplyWindowInsetsListener. */
public final class G_2 {
    /**
     * A null listener throws when insets arrive; androidx clears the listener instead.
     */
    public static void u(View view, r_2 listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> listener.d(v, new u0_2(insets)).insets);
    }
}
