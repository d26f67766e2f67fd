/*
 * Draws a horizontal scale split into coloured bands from a list of segments, with each label
 * centred under its band and a downward triangle over the position of the current value. The scale
 * runs from the first segment's start to the last segment's end, so the list is expected in
 * ascending order. Both setters only store and invalidate; onDraw does all layout from the current
 * width and the label text size.
 */
package com.android.droidinfinity.commonutilities.widgets.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.android.droidinfinity.commonutilities.model.SegmentItem;

import java.util.ArrayList;
import java.util.List;

import app.util.ThemeUtils;

/**
 * Bar made of coloured bands (such as the BMI categories), each labelled underneath, with a
 * marker above the band that holds the value.
 */
public class SegmentedProgressBarView extends View {
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path marker = new Path();
    private List<SegmentItem> segments = new ArrayList<>();
    private float value;

    public SegmentedProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ThemeUtils.getTextColorSecondary(context));
        markerPaint.setColor(ThemeUtils.getTextColorPrimary(context));
    }

    public void setSegments(List<SegmentItem> segments) {
        // A null list becomes an empty one, which onDraw treats as nothing to draw.
        this.segments = segments == null ? new ArrayList<SegmentItem>() : segments;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (segments.isEmpty()) return;
        float min = segments.get(0).getStart();
        float max = segments.get(segments.size() - 1).getEnd();
        // A zero or negative span would make the scale infinite or negative, so nothing is drawn
        // in that case.
        if (max <= min) return;
        // Vertical layout follows the label text size: the marker takes the top 0.8 of it, the
        // band the next 0.6, and the labels' baseline sits 1.2 text sizes below the band.
        float markerSize = textPaint.getTextSize() * 0.8f;
        float barTop = markerSize;
        float barBottom = barTop + textPaint.getTextSize() * 0.6f;
        // Pixels per value unit; segments from 15 to 40 in a 500 px view give 20 px per unit, so a
        // band from 18.5 to 25 spans 70 to 200 px.
        float scale = getWidth() / (max - min);
        for (SegmentItem s : segments) {
            float left = (s.getStart() - min) * scale, right = (s.getEnd() - min) * scale;
            bandPaint.setColor(s.getColor());
            canvas.drawRect(left, barTop, right, barBottom, bandPaint);
            if (s.getLabel() != null) canvas.drawText(s.getLabel(), (left + right) / 2, barBottom + textPaint.getTextSize() * 1.2f, textPaint);
        }
        // The value is clamped to the scale, so with min 15 a value of 10 puts the marker at x = 0
        // rather than off the left edge.
        float x = (Math.max(min, Math.min(max, value)) - min) * scale;
        marker.reset();
        marker.moveTo(x - markerSize / 2, 0);
        marker.lineTo(x + markerSize / 2, 0);
        marker.lineTo(x, markerSize);
        marker.close();
        canvas.drawPath(marker, markerPaint);
    }
}
