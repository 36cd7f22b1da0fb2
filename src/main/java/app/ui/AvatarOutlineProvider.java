/*
 * Shapes the view's outline from its current width and height, either as an oval or as a rounded
 * rectangle. The avatar is clipped to this shape when the view has clipping to its outline turned
 * on.
 */
package app.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Clips an avatar to a circle (people and the assistant) or to a square with rounded corners. */
public final class AvatarOutlineProvider extends ViewOutlineProvider {
    public final boolean circular;

    public AvatarOutlineProvider(boolean circular) {
        this.circular = circular;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        int w = view.getWidth();
        int h = view.getHeight();
        if (this.circular) {
            outline.setOval(0, 0, w, h);
        } else {
            // The corner radius is 22% of the shorter side: a 100 × 80 view gets corners of 17.6
            // px.
            outline.setRoundRect(0, 0, w, h, Math.min(w, h) * 0.22f);
        }
    }
}
