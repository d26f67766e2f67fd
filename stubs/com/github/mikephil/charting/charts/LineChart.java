// Stand-in for MPAndroidChart (not served by the registry): draws each line data set as a polyline.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Each set's entries are joined by straight segments, never by the library's cubic or stepped
 * curves, and the filled area always reaches down to the bottom of the content rect, not to the
 * library's fill line.
 */
public class LineChart extends BarLineChartBase {

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        List<? extends BaseDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            LineDataSet set = (LineDataSet) sets.get(i);
            List<? extends Entry> values = set.getValues();
            if (values.isEmpty()) {
                continue;
            }
            Path line = new Path();
            for (Entry entry : values) {
                if (line.isEmpty()) {
                    line.moveTo(px(entry.getX()), py(entry.getY()));
                } else {
                    line.lineTo(px(entry.getX()), py(entry.getY()));
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path area = new Path(line);
                area.lineTo(px(values.get(values.size() - 1).getX()), content.bottom);
                area.lineTo(px(values.get(0).getX()), content.bottom);
                area.close();
                Paint paint = fill(set.getFillColor());
                // The fill alpha is fixed at 85 of 255, the library's default, and is not taken
                // from the set.
                paint.setAlpha(85);
                canvas.drawPath(area, paint);
            }
            Paint paint = stroke(set.getColor(0), set.getLineWidth());
            paint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(line, paint);
            float radius = dp(set.getCircleRadius());
            for (Entry entry : values) {
                if (set.isDrawCirclesEnabled()) {
                    canvas.drawCircle(px(entry.getX()), py(entry.getY()), radius, fill(set.getCircleColor()));
                    if (set.isDrawCircleHoleEnabled()) {
                        canvas.drawCircle(px(entry.getX()), py(entry.getY()), radius / 2, fill(set.getCircleHoleColor()));
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(valueText(entry.getY(), entry, i), px(entry.getX()), py(entry.getY()) - radius - dp(3), valuePaint(set));
                }
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, BaseDataSet set, Entry entry) {
        RectF content = mViewPortHandler.getContentRect();
        LineDataSet line = (LineDataSet) set;
        Paint paint = stroke(line.getHighLightColor(), 1f);
        canvas.drawLine(px(entry.getX()), content.top, px(entry.getX()), content.bottom, paint);
        if (line.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(content.left, py(entry.getY()), content.right, py(entry.getY()), paint);
        }
    }
}
