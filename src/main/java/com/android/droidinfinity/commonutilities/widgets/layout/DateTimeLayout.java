package com.android.droidinfinity.commonutilities.widgets.layout;

import android.content.Context;
import android.util.AttributeSet;

import app.datetime.widget.DateTimeView;

/**
 * Layouts and screens name DateTimeView by this name.
 */
public class DateTimeLayout extends DateTimeView {

    public DateTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
