// Stand-in for MPAndroidChart (not served by the registry): a labelled horizontal line at one axis value.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends ComponentBase {
    /**
     * Only the two right-hand positions exist in this stub; the library's enum also has LEFT_TOP
     * and LEFT_BOTTOM.
     */
    public enum LimitLabelPosition {RIGHT_TOP, RIGHT_BOTTOM}

    private final float limit;
    private final String label;
    private int lineColor = Color.rgb(237, 91, 91);
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLabelPosition(LimitLabelPosition position) {
        labelPosition = position;
    }

    public LimitLabelPosition getLabelPosition() {
        return labelPosition;
    }
}
