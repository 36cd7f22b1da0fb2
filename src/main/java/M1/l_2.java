package M1;

import android.view.Window;

import androidx.core.view.WindowCompat;

import app.net.http.AudioUtil;

// AudioUtil (app/net/http/AudioUtil.java) under its short name, which R8 merged with androidx.core's
// WindowInsetsControllerCompat.Impl: s0 is the index range, s the clamp, m0 WindowCompat.setDecorFitsSystemWindows;
// k0 and l0 turn the light navigation and status bars on or off (H.w0, H.v0_2).
public abstract class l_2 extends AudioUtil {
    public static A1.a_2 s0(int from, int to) {
        return rangeUntil(from, to);
    }

    public static int s(int value, int min, int max) {
        return clamp(value, min, max);
    }

    public static void m0(Window window, boolean decorFitsSystemWindows) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows);
    }

    public abstract void k0(boolean light);

    public abstract void l0(boolean light);
}
