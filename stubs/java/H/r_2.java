package H;

import android.view.View;

/** R8's name of androidx.core's OnApplyWindowInsetsListener: d = onApplyWindowInsets. */
public interface r_2 {
    u0_2 d(View view, u0_2 insets);
}
