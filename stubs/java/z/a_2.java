package z;

import androidx.core.graphics.ColorUtils;

/** R8's name of androidx.core's ColorUtils: a = TEMP_ARRAY, b = compositeColors, d = setAlphaComponent. */
public final class a_2 {
    public static final ThreadLocal<double[]> a = new ThreadLocal<>();

    public static int b(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }

    public static int d(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
