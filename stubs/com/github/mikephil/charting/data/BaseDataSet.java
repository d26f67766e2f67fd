// Stand-in for MPAndroidChart (not served by the registry): a labelled list of entries and how they are drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.List;

public abstract class BaseDataSet {
    private final List<? extends Entry> values;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 17f;
    private Typeface valueTypeface;
    private boolean drawValues = true, highlightEnabled = true;

    protected BaseDataSet(List<? extends Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public List<? extends Entry> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        colors = new int[]{color};
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    /** The colour of the entry at index, the colours taken in turn. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /**
     * Stores the size as given in dp, so the getter returns dp; the library's setter converts it
     * to pixels, so its getter returns pixels.
     */
    public void setValueTextSize(float sizeDp) {
        valueTextSize = sizeDp;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }
}
