package com.android.droidinfinity.commonutilities.widgets.progress;

import android.content.Context;
import android.util.AttributeSet;

import ui.countdown.CountDownView2;

/**
 * Layouts and screens name CountDownView2 by this name.
 */
public class TimerView extends CountDownView2 {

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
