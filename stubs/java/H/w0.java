package H;

import android.view.Window;
import android.view.WindowInsetsController;

import androidx.core.view.WindowInsetsControllerCompat;

/**
 * R8's name of androidx.core's WindowInsetsControllerCompat.Impl30 (API 30 and up): c = mWindow. It hands on to the
 * real WindowInsetsControllerCompat; the keyboard controller is kept only as the code passes it.
 */
public final class w0 extends M1.l_2 {
    public final WindowInsetsController a;
    public final B0.e_2 b;
    public Window c;

    public w0(WindowInsetsController insetsController, B0.e_2 softwareKeyboardController) {
        a = insetsController;
        b = softwareKeyboardController;
    }

    private WindowInsetsControllerCompat compat() {
        return c != null ? new WindowInsetsControllerCompat(c, c.getDecorView())
                : WindowInsetsControllerCompat.toWindowInsetsControllerCompat(a);
    }

    @Override
    public void k0(boolean light) {
        compat().setAppearanceLightNavigationBars(light);
    }

    @Override
    public void l0(boolean light) {
        compat().setAppearanceLightStatusBars(light);
    }
}
