/*
 * Custom View that draws a small ring for a ReasoningMode. It draws nothing when OFF, a spinning
 * gradient ring with a leading dot for THINK, and a pulsing ring for any other mode. A single
 * ValueAnimator drives progress, which onDraw reads as a rotation angle or a pulse phase.
 * refreshAnimation, called on attach, on visibility change and on mode change, starts that
 * animator only while the ring can be seen and stops it otherwise. Every instance registers itself
 * in the static rings map.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.Locale;
import java.util.WeakHashMap;

import anim.StateListener;
import anim.UpdateListener;
import app.broadcast.Colors;

public final class FlowRingView extends View {
    /**
     * Shared by all rings; while it is set, refreshAnimation will not start an animator and stops
     * a running one.
     */
    public static boolean paused;
    public ValueAnimator animator;
    public final Paint dimPaint;
    public final Paint glowPaint;
    public final String label;
    public ReasoningMode mode;
    /**
     * Current animated value: degrees from 0 to 360 in THINK, a 0 to 1 pulse phase otherwise;
     * reset to 0 on stop.
     */
    public float progress;
    public final Paint ringPaint;
    public final float strokeWidth;
    public boolean visible;
    /**
     * Weak keys mean the registry never keeps a view alive; every value stored is TRUE.
     */
    public static final WeakHashMap rings = new WeakHashMap();

    public FlowRingView(Context context, String label) {
        super(context);
        this.label = label;
        this.mode = ReasoningMode.OFF;
        this.strokeWidth = ViewHelpers.dpToPx(context, 3);
        // Flag 1 is anti-aliasing; this stroked paint is shared by both drawing styles, so onDraw
        // resets its shader, colour and width for each mode.
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.strokeWidth);
        this.ringPaint = paint;
        Paint glow = new Paint(1);
        glow.setColor(Color.parseColor("#22D3EE"));
        this.glowPaint = glow;
        Paint dim = new Paint(1);
        dim.setColor(Color.parseColor("#5522D3EE"));
        this.dimPaint = dim;
        rings.put(this, Boolean.TRUE);
        setImportantForAccessibility(2);
    }

    public final void stopAnimation(boolean log) {
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            // The field is cleared before cancel, and progress is reset to 0 afterwards so the
            // next redraw shows the idle ring.
            this.animator = null;
            valueAnimator.cancel();
            this.progress = 0.0f;
            invalidate();
            if (log) {
                String suffix = "";
                if (paused) {
                    suffix = " (paused)";
                }
                Log.i("PTT", "flow ring " + this.label + " stopped" + suffix);
            }
        }
    }

    public final void refreshAnimation() {
        boolean shouldRun;
        ReasoningMode offMode = ReasoningMode.OFF;
        if (this.mode == offMode || !this.visible || paused || !isAttachedToWindow() || !ValueAnimator.areAnimatorsEnabled()) {
            shouldRun = false;
        } else {
            shouldRun = true;
        }
        // An animator that is already running is left alone, so repeated calls do not restart it;
        // setMode stops the old one first because the range and timing depend on the mode.
        if (shouldRun && this.animator == null) {
            // THINK spins from 0 to 360 degrees linearly every 1100 ms. Other modes go from 0 to 1
            // and back (repeat mode 2 reverses) over 1500 ms each way with easing. Both repeat
            // forever (-1).
            ValueAnimator valueAnimator = this.mode == ReasoningMode.THINK ? ValueAnimator.ofFloat(0.0f, 360.0f) : ValueAnimator.ofFloat(0.0f, 1.0f);
            if (this.mode == ReasoningMode.THINK) {
                valueAnimator.setDuration(1100L);
                valueAnimator.setInterpolator(new LinearInterpolator());
            } else {
                valueAnimator.setDuration(1500L);
                valueAnimator.setRepeatMode(2);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            }
            valueAnimator.setRepeatCount(-1);
            valueAnimator.addUpdateListener(new UpdateListener(2, this));
            valueAnimator.addListener(new StateListener(2, this));
            valueAnimator.start();
            this.animator = valueAnimator;
            String modeName = this.mode.name().toLowerCase(Locale.ROOT);
            Log.i("PTT", "flow ring " + this.label + ' ' + modeName);
            return;
        }
        if (!shouldRun && this.animator != null) {
            stopAnimation(true);
        }
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshAnimation();
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        stopAnimation(false);
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        if (this.mode == ReasoningMode.OFF) {
            return;
        }
        float width = getWidth() / 2.0f;
        float height = getHeight() / 2.0f;
        // width and height hold the centre point, and the radius keeps a full stroke width clear
        // of the smaller edge; for example, a 100 x 100 view with a 6 px stroke gives centre (50,
        // 50) and radius 44.
        float min = (Math.min(getWidth(), getHeight()) / 2.0f) - this.strokeWidth;
        ReasoningMode currentMode = this.mode;
        ReasoningMode thinkMode = ReasoningMode.THINK;
        Paint paint = this.ringPaint;
        if (currentMode == thinkMode) {
            paint.setColor(-1);
            paint.setShader(new SweepGradient(width, height, new int[]{Color.parseColor("#0022D3EE"), Color.parseColor("#22D3EE"), Color.parseColor("#1D4ED8"), Color.parseColor("#A855F7"), Color.parseColor("#00A855F7")}, new float[]{0.0f, 0.25f, 0.55f, 0.8f, 1.0f}));
            canvas.save();
            // The outer rotation by progress turns both ring and dot. The inner -90 turn only
            // moves the gradient's start to the top, and it is undone before the dot is drawn at
            // the top of the ring.
            canvas.rotate(this.progress, width, height);
            canvas.save();
            canvas.rotate(-90.0f, width, height);
            canvas.drawCircle(width, height, min, paint);
            canvas.restore();
            float dotY = height - min;
            canvas.drawCircle(width, dotY, this.strokeWidth * 1.9f, this.dimPaint);
            canvas.drawCircle(width, dotY, this.strokeWidth * 0.95f, this.glowPaint);
            canvas.restore();
            return;
        }
        // The shared paint may still carry the THINK gradient, so it is cleared here.
        paint.setShader(null);
        Context context = getContext();
        paint.setColor(Colors.getColor(context, 2131034137));
        float idleAlpha = 0.7f;
        paint.setStrokeWidth(this.strokeWidth * 0.7f);
        boolean active = this.animator != null;
        // While animating, the ring pulses in both opacity and radius
        paint.setAlpha((int) ((active ? 0.2f + this.progress * 0.65f : idleAlpha) * 255));
        // Example with radius 44, stroke 6 and progress 0.5: alpha (0.2 + 0.325) x 255 = 133 and
        // radius 1.03 x 44 = 45.32. At progress 1 the 48.4 result is capped at 50 - 2.1 = 47.9, so
        // the thinner stroke stays inside the view. The idle ring uses alpha 178 and radius 44.
        canvas.drawCircle(width, height,
                active
                ? Math.min(((this.progress * 0.14f) + 0.96f) * min, (Math.min(getWidth(), getHeight()) / 2.0f) - (paint.getStrokeWidth() / 2))
                : min, paint);
        // Restores the full width, because the THINK branch draws with this paint without setting
        // its width.
        paint.setStrokeWidth(this.strokeWidth);
    }

    @Override // android.view.View
    public final void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Aggregated visibility also reflects ancestors, so a hidden parent stops the animation
        // too.
        this.visible = isVisible;
        refreshAnimation();
    }

    public final void setMode(ReasoningMode reasoningMode) {
        // Setting the same mode is a no-op, so a running animation is not interrupted.
        if (this.mode == reasoningMode) {
            return;
        }
        this.mode = reasoningMode;
        stopAnimation(false);
        invalidate();
        refreshAnimation();
    }

    public final ReasoningMode getMode() {
        return this.mode;
    }
}
