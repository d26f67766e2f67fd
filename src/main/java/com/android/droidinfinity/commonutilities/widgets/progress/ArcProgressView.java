/*
 * Draws a progress gauge: a 270-degree track arc in the disabled-widget color, the accent arc over
 * it for progress / max, and the progress value with an optional label in the center. Every setter
 * stores its value and calls invalidate, and onDraw recomputes the square, the fraction and the
 * text sizes from the current size each time.
 */
package com.android.droidinfinity.commonutilities.widgets.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util.TextViewUtils;
import app.util.ThemeUtils;

/**
 * Open arc (270 degrees) filled in proportion to progress / max, with the progress as a number in
 * the middle and the label under it.
 */
public class ArcProgressView extends View {
    private static final float SWEEP = 270;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float max = 100;
    private float progress;
    private String label;

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ThemeUtils.getWidgetColorDisabled(context));
        // set copies the style, round cap and stroke width from trackPaint, so the accent color
        // must be set after it.
        arcPaint.set(trackPaint);
        arcPaint.setColor(ThemeUtils.getColorAccent(context));
        textPaint.setColor(ThemeUtils.getTextColorPrimary(context));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgressColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = arcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The arc box is the largest centered square inset by half the stroke, so the stroke stays
        // inside the view.
        arc.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        // Angles run clockwise from 3 o'clock, so 135 starts at the lower left and the arc passes
        // over the top to 45, leaving a 90-degree gap at the bottom.
        float start = 90 + (360 - SWEEP) / 2;
        canvas.drawArc(arc, start, SWEEP, false, trackPaint);
        // Clamped to 0..1, and 0 when max is not positive: progress 50 of max 200 sweeps 270 ×
        // 0.25 = 67.5 degrees.
        float fraction = max > 0 ? Math.max(0, Math.min(1, progress / max)) : 0;
        if (fraction > 0) canvas.drawArc(arc, start, SWEEP * fraction, false, arcPaint);
        textPaint.setTextSize(size / 5);
        canvas.drawText(TextViewUtils.formatOneDecimal(progress), getWidth() / 2f, getHeight() / 2f, textPaint);
        if (label != null) {
            textPaint.setTextSize(size / 10);
            // The label sits a sixth of the square below the number's baseline, at half the
            // number's text size.
            canvas.drawText(label, getWidth() / 2f, getHeight() / 2f + size / 6, textPaint);
        }
    }
}
