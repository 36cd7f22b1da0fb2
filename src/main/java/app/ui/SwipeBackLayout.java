/*
 * Horizontal layout that the user can drag to the right to go back. onInterceptTouchEvent records
 * the down point and takes over the gesture only once a move is clearly rightward. onTouchEvent
 * then moves the whole layout with the finger and decides on release. The downX and downY fields
 * link the two methods, so the down event must be seen before any move.
 */
package app.ui;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public final class SwipeBackLayout extends LinearLayout {
    public final BinaryEvent onSwipeBack;
    public final int touchSlop;
    public float downX;
    public float downY;

    public SwipeBackLayout(Activity activity, BinaryEvent binaryEvent) {
        super(activity);
        this.onSwipeBack = binaryEvent;
        // The slop is 24 dp in pixels, for example 72 px on a 3x density screen.
        this.touchSlop = ViewUtils.dpToPx(activity, 24);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked == 0) {
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
            // The down event is never intercepted, so children still receive taps.
            return false;
        } else if (actionMasked != 2) {
            return false;
        } else {
            float x = motionEvent.getX() - this.downX;
            // The gesture is claimed when the rightward distance beats the slop and is more than
            // twice the vertical drift. For example, at 3x density with dx 90 px and dy 30 px: 90
            // > 72 and 90 > 60, so it is intercepted; with dy 50 px, 90 < 100, so it stays with
            // the child.
            return x > ((float) this.touchSlop) && x > Math.abs(motionEvent.getY() - this.downY) * 2.0f;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX() - this.downX;
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != 1) {
            if (actionMasked == 2) {
                // A drag back past the start point is clamped to 0, so the layout never moves
                // left.
                if (x < 0.0f) {
                    x = 0.0f;
                }
                setTranslationX(x);
                return true;
            } else if (actionMasked != 3) {
                // Other actions, including down, are consumed so that later moves keep arriving
                // here.
                return true;
            } else {
                // A cancel slides the layout back to 0 over 150 ms.
                animate().translationX(0.0f).setDuration(150).start();
                return true;
            }
        } else if (x > getWidth() / 4) {
            this.onSwipeBack.a();
            return true;
        } else {
            animate().translationX(0.0f).setDuration(150).start();
            return true;
        }
    }
}
