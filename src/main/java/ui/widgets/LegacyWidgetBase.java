/*
 * Draws a five-pointed star and fills it with the accent colour, clipped to a left-hand band whose
 * width is the rating's share of the star's width. It then strokes the outline over the whole
 * star.
 */
package ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.util.ThemeUtils;

/**
 * A five-pointed star filled from the left by the rating, a fraction from 0 to 1.
 */
public class LegacyWidgetBase extends View {
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;

    public LegacyWidgetBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(2);
        outline.setColor(ThemeUtils.getColorIcon(context));
        fill.setColor(ThemeUtils.getColorAccent(context));
    }

    public void setRating(float rating) {
        this.rating = Math.max(0f, Math.min(1f, rating));
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Two pixels are kept back from the shorter half-side so the two-pixel outline stays
        // inside the view.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 2;
        star.reset();
        for (int i = 0; i < 10; i++) {
            // The ten points are 36 degrees apart, starting straight up, and alternate the outer
            // radius with 0.4 of it for the inner corners. y is subtracted because screen y grows
            // downward.
            double a = Math.PI / 2 + i * Math.PI / 5;
            float len = i % 2 == 0 ? r : r * 0.4f;
            float x = cx + (float) (len * Math.cos(a)), y = cy - (float) (len * Math.sin(a));
            if (i == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
        canvas.save();
        // A rating of 0.5 clips the fill to the left half of the star's width.
        canvas.clipRect(cx - r, 0, cx - r + 2 * r * rating, getHeight());
        canvas.drawPath(star, fill);
        canvas.restore();
        canvas.drawPath(star, outline);
    }
}
