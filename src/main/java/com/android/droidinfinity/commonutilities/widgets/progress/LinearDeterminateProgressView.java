/*
 * Draws a horizontal progress bar: the full track in the disabled-widget color, then the accent
 * bar from the left over progress / maxProgress of the width.
 */
package com.android.droidinfinity.commonutilities.widgets.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.ThemeUtils;

/**
 * Horizontal bar filled from the left in proportion to progress / max progress.
 */
public class LinearDeterminateProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxProgress = 100;
    private float progress;

    public LinearDeterminateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(ThemeUtils.getWidgetColorDisabled(context));
        barPaint.setColor(ThemeUtils.getColorAccent(context));
    }

    /**
     * Taken as an int but stored as a float, so progress / maxProgress is not integer division.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        // Clamped to 0..1, and 0 when the maximum is not positive: 30 of 120 fills a quarter of
        // the width.
        float fraction = maxProgress > 0 ? Math.max(0, Math.min(1, progress / maxProgress)) : 0;
        canvas.drawRect(0, 0, getWidth() * fraction, getHeight(), barPaint);
    }
}
