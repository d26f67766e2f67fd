// Stand-in for MPAndroidChart (not served by the registry): the slices of a pie chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends BaseDataSet {
    public PieDataSet(List<? extends Entry> values, String label) {
        super(values, label);
    }
}
