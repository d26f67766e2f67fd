package com.android.droidinfinity.commonutilities.widgets.selection;

import android.content.Context;
import android.util.AttributeSet;

import app.rating.CircleIndicatorView;

/**
 * Layouts and screens name CircleIndicatorView by this name.
 */
public class CircleNumberCheckView extends CircleIndicatorView {

    public CircleNumberCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
