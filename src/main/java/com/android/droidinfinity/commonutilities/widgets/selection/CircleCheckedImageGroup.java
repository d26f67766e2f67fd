package com.android.droidinfinity.commonutilities.widgets.selection;

import android.content.Context;
import android.util.AttributeSet;

import app.rating.SingleChoiceGroup;

/**
 * Layouts and screens name SingleChoiceGroup by this name.
 */
public class CircleCheckedImageGroup extends SingleChoiceGroup {

    public CircleCheckedImageGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
