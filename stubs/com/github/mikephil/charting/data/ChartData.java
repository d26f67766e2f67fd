// Stand-in for MPAndroidChart (not served by the registry): the data sets a chart shows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

public class ChartData {
    private final List<? extends BaseDataSet> dataSets;
    private IValueFormatter valueFormatter;

    public ChartData(List<? extends BaseDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<? extends BaseDataSet> getDataSets() {
        return dataSets;
    }

    /** Formats the values drawn for every data set; null draws plain numbers. */
    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
