package com.android.droidinfinity.commonutilities.widgets.advanced;

import android.content.Context;
import android.util.AttributeSet;

import ui.widgets.ScaleView2;

/**
 * Adds nothing to ScaleView2; layouts reference it by this name.
 */
public class ScaleView extends ScaleView2 {
    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
