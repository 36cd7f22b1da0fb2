/*
 * Clears FlowRingView.animator when the animator that ended is still the one the ring holds.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.ui.FlowRingView;

/**
 * Watches an animator's end for a view chosen by kind: kind 2 is the flow ring, which forgets an
 * animator that ended on its own so the next refresh can start a new one.
 */
public final class StateListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object view;

    public StateListener(int kind, Object view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        FlowRingView ring = (FlowRingView) this.view;
        // The identity check keeps a late end callback from an older animator from clearing a
        // newer one that has replaced it.
        if (ring.animator == animation) {
            ring.animator = null;
        }
    }
}
