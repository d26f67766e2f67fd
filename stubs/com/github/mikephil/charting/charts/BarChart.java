// Stand-in for MPAndroidChart (not served by the registry): draws each bar entry as a rectangle up from 0.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class BarChart extends BarLineChartBase {
    private static final float BAR_WIDTH = 0.85f;
    private boolean mDrawBarShadow, mDrawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /** Whether a grey bar fills the whole height behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /** Whether values are drawn above their bars rather than inside their tops. */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    @Override
    protected float xPadding() {
        return 0.5f;
    }

    private RectF bar(Entry entry) {
        return new RectF(px(entry.getX() - BAR_WIDTH / 2), py(Math.max(entry.getY(), 0)), px(entry.getX() + BAR_WIDTH / 2), py(Math.min(entry.getY(), 0)));
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        List<? extends BaseDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            BaseDataSet set = sets.get(i);
            List<? extends Entry> values = set.getValues();
            for (int j = 0; j < values.size(); j++) {
                RectF bar = bar(values.get(j));
                if (mDrawBarShadow) {
                    // This stub always uses this grey, whereas MPAndroidChart uses the data set's
                    // bar shadow color, which defaults to it.
                    canvas.drawRect(bar.left, content.top, bar.right, content.bottom, fill(Color.rgb(215, 215, 215)));
                }
                canvas.drawRect(bar, fill(set.getColor(j)));
                if (set.isDrawValuesEnabled()) {
                    Paint paint = valuePaint(set);
                    float y = mDrawValueAboveBar ? bar.top - dp(4) - paint.descent() : bar.top + dp(4) - paint.ascent();
                    canvas.drawText(valueText(values.get(j).getY(), values.get(j), i), bar.centerX(), y, paint);
                }
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, BaseDataSet set, Entry entry) {
        // Highlights are black in this stub, whereas MPAndroidChart uses the data set's highlight
        // color.
        Paint paint = fill(Color.BLACK);
        paint.setAlpha(((BarDataSet) set).getHighLightAlpha());
        canvas.drawRect(bar(entry), paint);
    }
}
