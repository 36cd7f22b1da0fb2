/*
 * Draws one timeline marker: a 14dp dot whose fill and ring colours are picked by the tone string,
 * plus a vertical connector to the bottom of the view unless the marker is the last. Tone plan
 * gets a dashed connector and a dashed ring. Tone now gets a halo drawn from the pulse field.
 * Visibility changes start and stop the pulse animator, detaching cancels it, and hiding resets
 * pulse to 0.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import anim.UpdateListener;
import app.intrinsics.Checks;
import core.Pair;
import xin.ymgymg.ptt.MainActivity;

public final class StatusDotView extends View {

    /**
     * One of bad, fin, now, plan or warn; any other string draws with the default colours.
     */
    public final String tone;
    public final boolean isLast;
    public ValueAnimator pulseAnimator;
    /**
     * Halo progress from 0 to 1; at 0 no halo is drawn.
     */
    public float pulse;
    /**
     * Dot diameter in pixels, 14dp.
     */
    public final float dotSize;
    public final Paint linePaint;
    public final Paint fillPaint;
    public final Paint ringPaint;

    public StatusDotView(String tone, MainActivity mainActivity, boolean isLast) {
        super(mainActivity);
        this.tone = tone;
        this.isLast = isLast;
        this.dotSize = ViewHelpers.dpToPx(mainActivity, 14);
        // Flag 1 is ANTI_ALIAS_FLAG. The connector is a 2dp stroke, dashed 4dp on and 4dp off for
        // plan.
        Paint paint = new Paint(1);
        paint.setColor(Color.parseColor("#CBD5E1"));
        paint.setStrokeWidth(ViewHelpers.dpToPx(mainActivity, 2));
        if (tone.equals("plan")) {
            paint.setPathEffect(new DashPathEffect(new float[]{ViewHelpers.dpToPx(mainActivity, 4), ViewHelpers.dpToPx(mainActivity, 4)}, 0.0f));
        }
        this.linePaint = paint;
        this.fillPaint = new Paint(1);
        Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(ViewHelpers.dpToPx(mainActivity, 3));
        this.ringPaint = paint2;
        // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so accessibility services skip this decorative
        // view.
        setImportantForAccessibility(2);
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        ValueAnimator valueAnimator = this.pulseAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // Clearing the field lets onVisibilityAggregated start a fresh animator when the view is
        // attached and shown again.
        this.pulseAnimator = null;
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Pair pair;
        // Horizontal centre of the view.
        float width = getWidth() / 2.0f;
        Context context = getContext();
        // Vertical centre of the dot: a 3dp top margin plus the 7dp radius, so 10dp down.
        float dotSize = ViewHelpers.dpToPx(context, 3) + (this.dotSize / 2.0f);
        // The connector is drawn below every dot but the last. It runs from the dot's bottom
        // edge, 17dp down, to the bottom of the view.
        if (!this.isLast) {
            canvas.drawLine(width, (this.dotSize / 2.0f) + dotSize, width, getHeight(), this.linePaint);
        }
        // Fill and ring colors for each tone
        switch (this.tone) {
            case "bad":
                pair = new Pair("#DC2626", "#FEE2E2");
                break;
            case "fin":
                pair = new Pair("#64748B", "#E2E8F0");
                break;
            case "now":
                pair = new Pair("#1D4ED8", "#DBE5FF");
                break;
            case "plan":
                pair = new Pair("#FFFFFF", "#94A3B8");
                break;
            case "warn":
                pair = new Pair("#D97706", "#FEF3C7");
                break;
            default:
                pair = new Pair("#059669", "#D1FAE5");
                break;
        }
        String fillColor = (String) pair.first;
        String ringColor = (String) pair.second;
        // The halo is drawn first so the dot covers it. Its alpha is (1 - pulse) * 110 and its
        // radius is 7dp plus 10dp * pulse, so pulse 0.5 gives alpha 55 and radius 12dp. fillPaint
        // is reused, so its colour is reset afterwards.
        if (Checks.areEqual(this.tone, "now") && this.pulse > 0.0f) {
            this.fillPaint.setColor(Color.argb((int) ((1 - this.pulse) * 110), 29, 78, 216));
            Context context2 = getContext();
            canvas.drawCircle(width, dotSize, ViewHelpers.dpToPx(context2, 10) * this.pulse + (this.dotSize / 2.0f), this.fillPaint);
        }
        this.fillPaint.setColor(Color.parseColor(fillColor));
        this.ringPaint.setColor(Color.parseColor(ringColor));
        Paint paint = this.ringPaint;
        Context context3 = getContext();
        // The stroke width is set before the radius is computed, because the radius subtracts half
        // of it.
        paint.setStrokeWidth(ViewHelpers.dpToPx(context3, Checks.areEqual(this.tone, "plan") ? 2 : 3));
        // The dash effect is set only for plan; tone never changes, so other tones never carry it.
        if (Checks.areEqual(this.tone, "plan")) {
            Context context4 = getContext();
            float dashLength = ViewHelpers.dpToPx(context4, 3);
            Context context5 = getContext();
            this.ringPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, ViewHelpers.dpToPx(context5, 2)}, 0.0f));
        }
        // Insetting by half the stroke keeps the ring's outer edge on the 7dp radius: a 3dp ring
        // gets radius 5.5dp and a 2dp plan ring 6dp. Fill and ring share that circle.
        canvas.drawCircle(width, dotSize, (this.dotSize / 2.0f) - (this.ringPaint.getStrokeWidth() / 2.0f), this.fillPaint);
        canvas.drawCircle(width, dotSize, (this.dotSize / 2.0f) - (this.ringPaint.getStrokeWidth() / 2.0f), this.ringPaint);
    }

    @Override // android.view.View
    public final void onVisibilityAggregated(boolean visible) {
        super.onVisibilityAggregated(visible);
        // A pulse starts only for a visible now marker with no animator yet, while
        // FlowRingView.paused is false and system animations are enabled. Otherwise a visible view
        // keeps whatever animator it already has.
        if (visible && Checks.areEqual(this.tone, "now") && this.pulseAnimator == null && !FlowRingView.paused) {
            if (ValueAnimator.areAnimatorsEnabled()) {
                ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                animator.setDuration(1600L);
                // -1 is INFINITE: the 1600ms cycle from 0 to 1 repeats until cancelled.
                animator.setRepeatCount(-1);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(new UpdateListener(3, this));
                animator.start();
                this.pulseAnimator = animator;
                return;
            }
            return;
        }
        if (visible) {
            return;
        }
        // When hidden, the animator is cancelled and pulse reset to 0, so no stale halo is drawn
        // when the view shows again.
        ValueAnimator valueAnimator = this.pulseAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.pulseAnimator = null;
        this.pulse = 0.0f;
    }
}
