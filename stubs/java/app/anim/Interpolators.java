package app.anim;

import android.graphics.Path;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

/** Stands in for androidx.core's PathInterpolatorCompat under an invented name. */
public final class Interpolators {
    private Interpolators() {}

    public static Interpolator cubic(float x1, float y1, float x2, float y2) {
        return PathInterpolatorCompat.create(x1, y1, x2, y2);
    }

    public static Interpolator fromPath(Path path) {
        return PathInterpolatorCompat.create(path);
    }
}
