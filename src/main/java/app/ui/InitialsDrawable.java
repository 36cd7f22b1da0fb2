/*
 * Draws a shape filled with the given colour and writes the initials centred on it. Circle or
 * rounded rectangle is fixed at construction, and all sizes come from the current bounds at draw
 * time, so one drawable scales to any view. Alpha and colour filters go to both paints so fill and
 * text change together.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/** A placeholder avatar: the initials in white on a coloured circle, or on a rounded square. */
public final class InitialsDrawable extends Drawable {
    public final int color;
    public final String initials;
    public final boolean circular;
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public InitialsDrawable(int color, String initials, boolean circular) {
        this.color = color;
        this.initials = initials;
        this.circular = circular;
        this.background.setColor(color);
        this.text.setColor(Color.WHITE);
        this.text.setTypeface(Typeface.DEFAULT_BOLD);
        this.text.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float w = bounds.width();
        float h = bounds.height();
        // The shorter side sets every size; with 100 by 80 bounds, the circle has radius 40 and is
        // centred, while the rounded rectangle covers the whole bounds with 17.6 corners.
        float size = Math.min(w, h);
        if (this.circular) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), size / 2f, this.background);
        } else {
            canvas.drawRoundRect(new RectF(bounds), size * 0.22f, size * 0.22f, this.background);
        }
        // Two letters fill about 40 % of the side; the baseline centres the text vertically.
        this.text.setTextSize(size * (this.initials.length() > 1 ? 0.36f : 0.44f));
        // ascent is negative, so with ascent -27 and descent 7 the baseline sits 10 below the
        // centre, which puts the middle of the glyphs on the centre line.
        float y = bounds.exactCenterY() - (this.text.descent() + this.text.ascent()) / 2f;
        canvas.drawText(this.initials, bounds.exactCenterX(), y, this.text);
    }

    @Override
    public final void setAlpha(int alpha) {
        // Both paints take the alpha, so the fill and the letters fade together.
        this.background.setAlpha(alpha);
        this.text.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.background.setColorFilter(colorFilter);
        this.text.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        // Reported as translucent because the area outside the circle or the rounded corners stays
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
