package com.android.droidinfinity.commonutilities.chart.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.droidinfinity.commonutilities.widgets.charts.LineGraph;

/**
 * Line chart: the widget library's LineGraph, with the usual three view constructors.
 */
public class LineChartView extends LineGraph {

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }
}
