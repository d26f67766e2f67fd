/*
 * Draws the countdown of CountDownBase: a full track circle, an accent arc from 12 o'clock for the
 * share of the duration still remaining, and the seconds left in the middle. onDraw reads
 * getRemaining and getDuration on every draw.
 */
package com.android.droidinfinity.commonutilities.widgets.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.util.ThemeUtils;
import ui.countdown.CountDownBase;

/**
 * Countdown drawn as a ring that empties as the time runs out, with the seconds left in the
 * middle.
 */
public class CountDownView extends CountDownBase {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ThemeUtils.getWidgetColorDisabled(context));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(ThemeUtils.getColorAccent(context));
        textPaint.setColor(ThemeUtils.getTextColorPrimary(context));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(ThemeUtils.loadBoldTypeface(context));
    }

    /**
     * Whole seconds left, rounded up, so 2.1 s shows as 3.
     */
    public long getSecondsLeft() {
        // Adding 999 before the integer division rounds up: 2000 ms gives 2, 2001 to 3000 ms give
        // 3, and 0 gives 0.
        return (getRemaining() + 999) / 1000;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = arcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        ring.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawOval(ring, trackPaint);
        // A zero duration gives an empty arc instead of dividing by zero; 15000 of 60000 ms left
        // sweeps 90 degrees.
        float fraction = getDuration() > 0 ? getRemaining() / (float) getDuration() : 0;
        canvas.drawArc(ring, -90, 360 * fraction, false, arcPaint);
        textPaint.setTextSize(size / 3);
        // Subtracting half of ascent + descent moves the baseline so the digits are centered
        // vertically; ascent is negative, so this shifts the baseline down.
        canvas.drawText(String.valueOf(getSecondsLeft()), getWidth() / 2f,
                getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
