package M1;

import android.view.Window;

import androidx.core.view.WindowCompat;

import kotlin.ranges.RangesKt;

/**
 * R8's merge of androidx.core's WindowInsetsControllerCompat.Impl (k0 and l0 turn the light navigation and status
 * bars on or off; H.w0 and H.v0_2 are its subclasses) with kotlin.ranges statics (s0 = until, s = coerceIn) and
 * WindowCompat.setDecorFitsSystemWindows (m0).
 */
public abstract class l_2 {
    public static A1.a_2 s0(int from, int to) {
        // Here to = Integer.MIN_VALUE wraps to Integer.MAX_VALUE; kotlin's until gives an empty
        // range for that bound.
        return new A1.c_2(from, to - 1, 1);
    }

    public static int s(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static void m0(Window window, boolean decorFitsSystemWindows) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows);
    }

    public abstract void k0(boolean light);

    public abstract void l0(boolean light);
}
