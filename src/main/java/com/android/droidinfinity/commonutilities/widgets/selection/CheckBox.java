package com.android.droidinfinity.commonutilities.widgets.selection;

import android.content.Context;
import android.util.AttributeSet;

import app.rating.CheckableButton;

/**
 * Layouts and screens name CheckableButton by this name.
 */
public class CheckBox extends CheckableButton {

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
