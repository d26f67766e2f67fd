// Stand-in for MPAndroidChart (not served by the registry): the data of a pie chart, one data set.
package com.github.mikephil.charting.data;

import java.util.Collections;

public class PieData extends ChartData {
    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }
}
