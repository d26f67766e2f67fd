package com.android.droidinfinity.commonutilities.widgets.advanced;

import android.content.Context;
import android.util.AttributeSet;

import app.rating.SeekBarView;

/**
 * Same as SeekBarView, except the indicator starts hidden.
 */
public class SeekBar extends SeekBarView {

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    void initDefaults() {
        setIndicatorVisible(false);
    }
}
