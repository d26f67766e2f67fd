package com.android.droidinfinity.commonutilities.widgets.advanced;

import android.content.Context;
import android.util.AttributeSet;

import app.rating.SeekBarView;

/**
 * The widget library's seek bar, a SeekBarView; the layouts use this one.
 */
public class SeekBar extends SeekBarView {

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
