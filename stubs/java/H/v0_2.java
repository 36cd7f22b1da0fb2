package H;

import android.view.Window;

import androidx.core.view.WindowInsetsControllerCompat;

/** R8's name of androidx.core's WindowInsetsControllerCompat.Impl20 (below API 30), handing on to the real class. */
public final class v0_2 extends M1.l_2 {
    public final Window a;
    public final B0.e_2 b;

    /**
     * The second argument is stored but never used here; androidx's Impl20 drives the keyboard
     * through it.
     */
    public v0_2(Window window, B0.e_2 softwareKeyboardController) {
        a = window;
        b = softwareKeyboardController;
    }

    @Override
    public void k0(boolean light) {
        new WindowInsetsControllerCompat(a, a.getDecorView()).setAppearanceLightNavigationBars(light);
    }

    @Override
    public void l0(boolean light) {
        new WindowInsetsControllerCompat(a, a.getDecorView()).setAppearanceLightStatusBars(light);
    }
}
