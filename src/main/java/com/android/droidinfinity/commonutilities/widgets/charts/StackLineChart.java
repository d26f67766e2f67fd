package com.android.droidinfinity.commonutilities.widgets.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

/**
 * Line chart view that adds no behaviour of its own; all three constructors pass straight to
 * LineChart.
 */
public class StackLineChart extends LineChart {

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
