package com.android.droidinfinity.commonutilities.widgets.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.android.droidinfinity.commonutilities.chart.view.LineChartView;

/**
 * Line chart view that adds no behaviour of its own; all three constructors pass straight to
 * LineChartView.
 */
public class StackLineChart extends LineChartView {

    public StackLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StackLineChart(Context context) {
        super(context);
    }

    public StackLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
