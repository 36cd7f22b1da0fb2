/*
 * Gives a view an outline that spans its full width and height: an oval when round is true,
 * otherwise a rounded rectangle.
 */
package app.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.intrinsics.Checks;

public final class RoundOutlineProvider extends ViewOutlineProvider {
    public final boolean round;

    public RoundOutlineProvider(boolean z) {
        this.round = z;
    }

    @Override
    public final void getOutline(View v, Outline o) {
        Checks.checkParameter("v", v);
        Checks.checkParameter("o", o);
        if (this.round) {
            o.setOval(0, 0, v.getWidth(), v.getHeight());
        } else {
            // The corner radius is 22% of the width, so a 100 px wide view gets a 22 px radius
            // whatever its height.
            o.setRoundRect(0, 0, v.getWidth(), v.getHeight(), ((float) v.getWidth()) * 0.22f);
        }
    }
}
