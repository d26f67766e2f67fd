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

    /**
     * A spinner lists every entry whatever its text shows, so the shown entry never narrows the
     * list that positions refer to.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering("", keyCode);
    }
}
