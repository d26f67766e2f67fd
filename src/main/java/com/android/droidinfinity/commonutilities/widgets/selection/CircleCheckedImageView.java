package com.android.droidinfinity.commonutilities.widgets.selection;

import android.content.Context;
import android.util.AttributeSet;

import app.rating.CheckableImageView;

/**
 * Layouts and screens name CheckableImageView by this name.
 */
public class CircleCheckedImageView extends CheckableImageView {

    public CircleCheckedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
