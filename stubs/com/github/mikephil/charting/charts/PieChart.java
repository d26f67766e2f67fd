// Stand-in for MPAndroidChart (not served by the registry): draws the first data set's entries as slices of a
// ring or disc, with their values, an optional centre text, and a legend of the slice labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Unlike MPAndroidChart, this pie does not select a slice on tap, draws no translucent ring around
 * the hole, and draws the centre text as a single line instead of wrapping it across lines inside
 * the hole.
 */
public class PieChart extends Chart {
    private CharSequence mCenterText = "";
    private int mCenterTextColor = Color.BLACK, mHoleColor = Color.WHITE;
    private float mCenterTextSize = 12f, mHoleRadiusPercent = 50f;
    private Typeface mCenterTextTypeface;
    private boolean mDrawCenterText = true, mDrawEntryLabels = true, mDrawHole = true, mUsePercentValues;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    /** The size in dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mCenterTextTypeface = typeface;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    /** Whether each slice's label is drawn on it, under its value. */
    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** The hole's radius in percent of the pie's. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /** Whether slice values are drawn as their percent of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /** This stand-in does not turn the pie by touch. */
    public void setRotationEnabled(boolean enabled) {
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        if (mData.getDataSets().isEmpty()) {
            return;
        }
        BaseDataSet set = mData.getDataSets().get(0);
        for (int i = 0; i < set.getValues().size(); i++) {
            labels.add(((PieEntry) set.getValues().get(i)).getLabel());
            colors.add(set.getColor(i));
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (mData.getDataSets().isEmpty()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        BaseDataSet set = mData.getDataSets().get(0);
        List<? extends Entry> values = set.getValues();
        float total = 0;
        for (Entry entry : values) {
            total += Math.abs(entry.getY());
        }
        float radius = Math.min(content.width(), content.height()) / 2 - dp(2);
        float cx = content.centerX(), cy = content.centerY(), hole = mDrawHole ? radius * mHoleRadiusPercent / 100 : 0;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = 270f;
        float[] middles = new float[values.size()];
        for (int i = 0; i < values.size(); i++) {
            float sweep = total == 0 ? 0 : Math.abs(values.get(i).getY()) / total * 360f;
            canvas.drawArc(oval, angle, sweep, true, fill(set.getColor(i)));
            middles[i] = (float) Math.toRadians(angle + sweep / 2);
            angle += sweep;
        }
        if (hole > 0) {
            canvas.drawCircle(cx, cy, hole, fill(mHoleColor));
        }
        float textRadius = (radius + hole) / 2;
        for (int i = 0; i < values.size(); i++) {
            PieEntry entry = (PieEntry) values.get(i);
            float x = cx + textRadius * (float) Math.cos(middles[i]), y = cy + textRadius * (float) Math.sin(middles[i]);
            Paint paint = valuePaint(set);
            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues && total != 0 ? entry.getValue() / total * 100 : entry.getValue();
                canvas.drawText(valueText(value, entry, 0), x, y, paint);
            }
            if (mDrawEntryLabels && entry.getLabel() != null) {
                paint = valuePaint(set);
                canvas.drawText(entry.getLabel(), x, y + paint.getFontSpacing(), paint);
            }
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            Paint paint = fill(mCenterTextColor);
            paint.setTextSize(dp(mCenterTextSize));
            paint.setTypeface(mCenterTextTypeface);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mCenterText.toString(), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
