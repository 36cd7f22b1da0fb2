package z;

import androidx.core.graphics.Insets;

/** R8's name of androidx.core's Insets: a, b, c, d = left, top, right, bottom. */
public final class c_2 {
    public final int a, b, c, d;

    public c_2(Insets insets) {
        a = insets.left;
        b = insets.top;
        c = insets.right;
        d = insets.bottom;
    }
}
