package com.android.droidinfinity.commonutilities.model;

/**
 * One band of a SegmentedProgressBarView: the range it covers, its label and its colour.
 */
public class SegmentItem {
    private final float start;
    private final float end;
    private final String label;
    private final int color;

    public SegmentItem(float start, float end, String label, int color) {
        this.start = start;
        this.end = end;
        this.label = label;
        this.color = color;
    }

    public float getStart() {
        return start;
    }

    public float getEnd() {
        return end;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }
}
