// Stand-in for MPAndroidChart (not served by the registry): the data of a bar chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData {
    public BarData(List<? extends BaseDataSet> dataSets) {
        super(dataSets);
    }
}
