package H;

import androidx.core.view.WindowInsetsCompat;

/** R8's name of WindowInsetsCompat: a = mImpl (a.f = getInsets), b = CONSUMED. */
public final class u0_2 {
    public static final u0_2 b = new u0_2(WindowInsetsCompat.CONSUMED);
    public final Impl a;
    final WindowInsetsCompat insets;

    public u0_2(WindowInsetsCompat insets) {
        this.insets = insets;
        a = new Impl();
    }

    /** WindowInsetsCompat.Impl. */
    public final class Impl {
        public z.c_2 f(int typeMask) {
            return new z.c_2(insets.getInsets(typeMask));
        }
    }
}
