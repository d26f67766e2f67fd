package com.android.droidinfinity.commonutilities.widgets.selection;

import android.content.Context;
import android.util.AttributeSet;

import app.rating.DropdownSpinner;

/**
 * Layouts and screens name DropdownSpinner by this name.
 */
public class Spinner extends DropdownSpinner {

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
