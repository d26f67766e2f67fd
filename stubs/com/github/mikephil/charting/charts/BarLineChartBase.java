// Stand-in for MPAndroidChart (not served by the registry): what line and bar charts share, x/y axes with
// labels, grid and limit lines, a visible x window that a drag moves, and selection by tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Both y axes share one range, built from the data and the left axis's minimum and maximum, so the
 * right axis never gets a range of its own as it can in MPAndroidChart.
 */
public abstract class BarLineChartBase extends Chart {
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private boolean mDrawGridBackground, mDrawBorders, mDragEnabled = true;
    private float mVisibleXRangeMaximum = Float.NaN, mLowX = Float.NaN, mScaleX, mMinY, mScaleY, mLastTouchX;
    private boolean mDragged;

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /** This stand-in does not zoom. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** This stand-in does not zoom. */
    public void setScaleXEnabled(boolean enabled) {
    }

    /** This stand-in does not zoom. */
    public void setScaleYEnabled(boolean enabled) {
    }

    /** At most maxXRange of x is in view at once; minXRange bounds zooming, which this stand-in lacks. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** Scrolls so that xValue is the left edge of the view, as far as the data reaches. */
    public void moveViewToX(float xValue) {
        mLowX = xValue;
        invalidate();
    }

    /** Half the room an entry takes on the x axis beyond its x. */
    protected float xPadding() {
        return 0f;
    }

    protected float px(float x) {
        return mViewPortHandler.getContentRect().left + (x - mLowX) * mScaleX;
    }

    protected float py(float y) {
        return mViewPortHandler.getContentRect().bottom - (y - mMinY) * mScaleY;
    }

    /** Draws the entries of every data set, inside the content rect. */
    protected abstract void drawData(Canvas canvas);

    protected abstract void drawHighlight(Canvas canvas, BaseDataSet set, Entry entry);

    @Override
    protected void drawContent(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        List<? extends BaseDataSet> sets = mData.getDataSets();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, dataMin = Float.MAX_VALUE, dataMax = -Float.MAX_VALUE;
        for (BaseDataSet set : sets) {
            for (Entry entry : set.getValues()) {
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                dataMin = Math.min(dataMin, entry.getY());
                dataMax = Math.max(dataMax, entry.getY());
            }
        }
        if (minX > maxX) {
            minX = maxX = dataMin = dataMax = 0;
        }
        minX -= xPadding();
        maxX += xPadding();
        float rangeX = maxX - minX;
        if (mVisibleXRangeMaximum > 0 && mVisibleXRangeMaximum < rangeX) {
            rangeX = mVisibleXRangeMaximum;
        }
        if (rangeX <= 0) {
            rangeX = 1;
        }
        mLowX = Math.max(minX, Math.min(Float.isNaN(mLowX) ? minX : mLowX, maxX - rangeX));
        if (xPadding() > 0) {
            dataMin = Math.min(dataMin, 0);
        }
        float space = (dataMax - dataMin) * 0.1f;
        float minY = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : dataMin - (xPadding() > 0 ? 0 : space);
        float maxY = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : dataMax + space;
        if (maxY <= minY) {
            maxY = minY + 1;
        }
        content.left += labelRoom(mAxisLeft, minY, maxY);
        content.right -= labelRoom(mAxisRight, minY, maxY);
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        boolean xOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float xLabelHeight = xLabels ? text(mXAxis).getFontSpacing() + dp(4) : 0;
        if (xOnTop) {
            content.top += xLabelHeight;
        } else {
            content.bottom -= xLabelHeight;
        }
        mScaleX = content.width() / rangeX;
        mMinY = minY;
        mScaleY = content.height() / (maxY - minY);
        if (mDrawGridBackground) {
            canvas.drawRect(content, fill(Color.rgb(240, 240, 240)));
        }
        drawYAxis(canvas, mAxisLeft, content.left, minY, maxY);
        drawYAxis(canvas, mAxisRight, content.right, minY, maxY);
        // Only whole x values get grid lines and labels, and step skips some of them so the labels
        // fit; the library spaces them by its own label count and granularity and can label
        // fractional positions.
        int first = (int) Math.ceil(mLowX), last = (int) Math.floor(mLowX + rangeX);
        float labelWidth = 0;
        for (int x = first; x <= last && xLabels; x++) {
            labelWidth = Math.max(labelWidth, text(mXAxis).measureText(mXAxis.getValueFormatter().getFormattedValue(x, mXAxis)));
        }
        int step = Math.max(1, (int) Math.ceil((labelWidth + dp(6)) / mScaleX));
        for (int x = first; x <= last && mXAxis.isEnabled(); x += step) {
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(px(x), content.top, px(x), content.bottom, stroke(Color.LTGRAY, 1f));
            }
            if (xLabels) {
                Paint paint = text(mXAxis);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(x, mXAxis), px(x),
                        xOnTop ? content.top - dp(4) - paint.descent() : content.bottom + dp(2) - paint.ascent(), paint);
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            float y = xOnTop ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, stroke(Color.GRAY, mXAxis.getAxisLineWidth()));
        }
        drawLimitLines(canvas, true);
        int saved = canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restoreToCount(saved);
        drawLimitLines(canvas, false);
        if (mDrawBorders) {
            canvas.drawRect(content, stroke(Color.BLACK, 1f));
        }
        Entry entry = mHighlight == null ? null : entryFor(mHighlight);
        if (entry != null && entry.getX() >= mLowX && entry.getX() <= mLowX + rangeX) {
            drawHighlight(canvas, sets.get(mHighlight.getDataSetIndex()), entry);
            if (drawsMarker()) {
                mMarker.draw(canvas, px(entry.getX()), py(entry.getY()));
            }
        }
    }

    /** The width the axis's six labels need beside the data, 0 when they are not drawn. */
    private float labelRoom(YAxis axis, float minY, float maxY) {
        float width = 0;
        for (int i = 0; i < 6 && axis.isEnabled() && axis.isDrawLabelsEnabled(); i++) {
            width = Math.max(width, dp(10) + text(axis).measureText(axis.getValueFormatter().getFormattedValue(minY + i * (maxY - minY) / 5, axis)));
        }
        return width;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, float minY, float maxY) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        boolean left = axis == mAxisLeft;
        // There are always six labels spread evenly from minimum to maximum, unlike the library,
        // which rounds the interval and honours the axis's label count.
        for (int i = 0; i < 6; i++) {
            float value = minY + i * (maxY - minY) / 5, y = py(value);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, stroke(Color.LTGRAY, 1f));
            }
            if (axis.isDrawLabelsEnabled()) {
                Paint paint = text(axis);
                paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(axis.getValueFormatter().getFormattedValue(value, axis), left ? x - dp(5) : x + dp(5),
                        y - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(x, content.top, x, content.bottom, stroke(Color.GRAY, axis.getAxisLineWidth()));
        }
    }

    private void drawLimitLines(Canvas canvas, boolean behindData) {
        RectF content = mViewPortHandler.getContentRect();
        // Only the two y axes are read here, so limit lines on the x axis are never drawn, which
        // the library does draw.
        for (AxisBase axis : new AxisBase[]{mAxisLeft, mAxisRight}) {
            if (axis.isDrawLimitLinesBehindDataEnabled() != behindData || !axis.isEnabled()) {
                continue;
            }
            for (LimitLine line : axis.getLimitLines()) {
                float y = py(line.getLimit());
                if (y < content.top || y > content.bottom) {
                    continue;
                }
                // Every limit line is drawn 1 dp wide with its label at the right, below the line
                // only for RIGHT_BOTTOM, whereas the library uses the line's own width and can
                // also put the label on the left.
                canvas.drawLine(content.left, y, content.right, y, stroke(line.getLineColor(), 1f));
                Paint paint = text(line);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(line.getLabel(), content.right - dp(4),
                        line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_BOTTOM ? y + dp(2) - paint.ascent() : y - dp(2) - paint.descent(), paint);
            }
        }
    }

    /** The entry nearest to a touch, by x first, among the data sets that may be selected. */
    private Highlight highlightAt(float touchX, float touchY) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<? extends BaseDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            if (!sets.get(i).isHighlightEnabled()) {
                continue;
            }
            for (Entry entry : sets.get(i).getValues()) {
                float distance = Math.abs(px(entry.getX()) - touchX) + Math.abs(py(entry.getY()) - touchY) / 1000f;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(entry.getX(), entry.getY(), i);
                }
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mScaleX <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                mDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastTouchX;
                if (mDragged || Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragged = true;
                    if (mDragEnabled) {
                        mLowX -= dx / mScaleX;
                        mLastTouchX = event.getX();
                        invalidate();
                    } else {
                        highlightValue(highlightAt(event.getX(), event.getY()));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragged && isHighlightPerTapEnabled()) {
                    Highlight tapped = highlightAt(event.getX(), event.getY());
                    boolean same = tapped != null && mHighlight != null && tapped.getX() == mHighlight.getX()
                            && tapped.getDataSetIndex() == mHighlight.getDataSetIndex();
                    highlightValue(same ? null : tapped);
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
