/*
 * On every animation frame, copies the animator's float value into a view field and invalidates
 * the view, so that its next draw uses the new value.
 */
package anim;

import android.animation.ValueAnimator;

import app.ui.FlowRingView;
import app.ui.StatusDotView;

/**
 * Feeds an animator's value to a view chosen by kind and redraws it: kind 2 is the flow ring's
 * progress, kind 3 the status dot's pulse.
 */
public final class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object view;

    public UpdateListener(int kind, Object view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce floats, as ofFloat does; an int value would fail this Float
        // cast.
        float value = (Float) animation.getAnimatedValue();
        switch (this.kind) {
            case 2: {
                FlowRingView ring = (FlowRingView) this.view;
                ring.progress = value;
                ring.invalidate();
                return;
            }
            // Every kind other than 2 takes this branch, so the target must then be a
            // StatusDotView.
            default: {
                StatusDotView dot = (StatusDotView) this.view;
                dot.pulse = value;
                dot.invalidate();
                return;
            }
        }
    }
}
