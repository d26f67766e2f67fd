// Stand-in for MPAndroidChart (not served by the registry): an axis's range, lines, labels and limit lines.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    /** The formatter used when none is set: whole numbers plainly, others with one decimal; it keeps no state, so all axes share it. */
    private static final IAxisValueFormatter DEFAULT_FORMATTER = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return Utils.formatNumber(value, getDecimalDigits() > 0 && value % 1 != 0 ? 1 : 0, false);
        }

        @Override
        public int getDecimalDigits() {
            return 1;
        }
    };

    private final List<LimitLine> limitLines = new ArrayList<>();
    private boolean drawAxisLine = true, drawGridLines = true, drawLabels = true, limitLinesBehindData;
    private float axisLineWidth = 1f, axisMinimum = Float.NaN, axisMaximum = Float.NaN;
    private IAxisValueFormatter valueFormatter;

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        limitLinesBehindData = enabled;
    }

    public boolean isDrawLimitLinesBehindDataEnabled() {
        return limitLinesBehindData;
    }

    /** The width in dp. */
    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public boolean isAxisMinCustom() {
        return !Float.isNaN(axisMinimum);
    }

    public boolean isAxisMaxCustom() {
        return !Float.isNaN(axisMaximum);
    }

    /** The value set with setAxisMinimum, NaN when none is. */
    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The formatter set, or one that prints whole numbers plainly and others with one decimal. */
    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter != null ? valueFormatter : DEFAULT_FORMATTER;
    }
}
