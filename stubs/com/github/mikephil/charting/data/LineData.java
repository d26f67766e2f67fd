// Stand-in for MPAndroidChart (not served by the registry): the data of a line chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData {
    public LineData(List<? extends BaseDataSet> dataSets) {
        super(dataSets);
    }
}
