package com.android.droidinfinity.commonutilities.widgets.advanced;

import android.content.Context;
import android.util.AttributeSet;

import t3.BaseSeekBar;

/**
 * Same as BaseSeekBar, except the indicator starts hidden.
 */
public class SeekBar extends BaseSeekBar {

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    void initDefaults() {
        setIndicatorVisible(false);
    }
}
