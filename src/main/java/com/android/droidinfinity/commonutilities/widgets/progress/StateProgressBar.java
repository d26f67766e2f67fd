/*
 * Draws a row of numbered step circles joined by lines, with the steps up to and including the
 * current one in the accent colour and the rest in the disabled colour. The number of steps comes
 * from the ordinal of the max step, each step gets an equal-width slot, and descriptions are
 * matched to steps by array index. The setters only store and invalidate; onDraw computes every
 * position from the width at draw time.
 */
package com.android.droidinfinity.commonutilities.widgets.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.ThemeUtils;
import ui.countdown.StepStates;

/**
 * Numbered circles joined by a line, one per step up to the max step; the steps up to the current
 * one are filled in the accent colour, and each step's description is written under it.
 */
public class StateProgressBar extends View {
    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Until the setters are called, the bar shows the steps up to FOUR with ONE as current.
     */
    private StepStates.Step maxState = StepStates.Step.FOUR;
    private StepStates.Step currentState = StepStates.Step.ONE;
    private String[] descriptions = new String[0];

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        donePaint.setColor(ThemeUtils.getColorAccent(context));
        donePaint.setStrokeWidth(2 * density);
        todoPaint.setColor(ThemeUtils.getWidgetColorDisabled(context));
        todoPaint.setStrokeWidth(2 * density);
        numberPaint.setColor(ThemeUtils.getTextColorPrimaryInverse(context));
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTextSize(12 * density);
        textPaint.setColor(ThemeUtils.getTextColorSecondary(context));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
    }

    public void setMaxState(StepStates.Step maxState) {
        this.maxState = maxState;
        invalidate();
    }

    public void setCurrentState(StepStates.Step currentState) {
        this.currentState = currentState;
        invalidate();
    }

    public void setStateDescriptionData(String[] descriptions) {
        this.descriptions = descriptions == null ? new String[0] : descriptions;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Ordinals count from zero, so a max step with ordinal 3 gives four circles.
        int count = maxState.ordinal() + 1;
        float slot = getWidth() / (float) count;
        // The radius is the smaller of a quarter slot and the number text size; a 400 px view with
        // four steps has 100 px slots and so at most a 25 px radius.
        float radius = Math.min(slot / 4, numberPaint.getTextSize());
        // The circle's top sits 2 px below the view's top.
        float cy = radius + 2;
        for (int i = 0; i < count; i++) {
            float cx = slot * (i + 0.5f);
            // Comparing ordinals marks the current step and every earlier one as done; a current
            // step beyond the max colours every circle.
            Paint paint = i <= currentState.ordinal() ? donePaint : todoPaint;
            // Each connector runs from the previous circle's right edge to this circle's left edge
            // and takes this step's paint, so the line leading into a done step is coloured too.
            if (i > 0) canvas.drawLine(cx - slot + radius, cy, cx - radius, cy, paint);
            canvas.drawCircle(cx, cy, radius, paint);
            // Moving the baseline by half of ascent plus descent centres the digits vertically in
            // the circle.
            canvas.drawText(String.valueOf(i + 1), cx, cy - (numberPaint.ascent() + numberPaint.descent()) / 2, numberPaint);
            // Steps beyond the array's length or with a null entry get no text; entries beyond the
            // step count are not drawn.
            if (i < descriptions.length && descriptions[i] != null) {
                canvas.drawText(descriptions[i], cx, cy + radius + textPaint.getTextSize() * 1.4f, textPaint);
            }
        }
    }
}
