// Stand-in for MPAndroidChart (not served by the registry): the bars of a bar chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends BaseDataSet {
    private int highLightAlpha = 120;

    public BarDataSet(List<? extends Entry> values, String label) {
        super(values, label);
    }

    /** Alpha of the shade drawn over a selected bar, 0 to 255. */
    public void setHighLightAlpha(int alpha) {
        highLightAlpha = alpha;
    }

    public int getHighLightAlpha() {
        return highLightAlpha;
    }
}
