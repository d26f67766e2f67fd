package com.android.droidinfinity.commonutilities.widgets.layout;

import android.content.Context;
import android.util.AttributeSet;

import app.datetime.widget.ChipLayout2;

/**
 * Layouts and screens name ChipLayout2 by this name.
 */
public class ChipLayout extends ChipLayout2 {

    public ChipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
