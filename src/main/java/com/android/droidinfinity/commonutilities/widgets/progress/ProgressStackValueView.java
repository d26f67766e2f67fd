package com.android.droidinfinity.commonutilities.widgets.progress;

import android.content.Context;
import android.util.AttributeSet;

import ui.countdown.StackedProgressView;

/**
 * Layouts and screens name StackedProgressView by this name.
 */
public class ProgressStackValueView extends StackedProgressView {

    public ProgressStackValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
