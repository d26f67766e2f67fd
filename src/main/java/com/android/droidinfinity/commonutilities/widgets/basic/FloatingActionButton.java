package com.android.droidinfinity.commonutilities.widgets.basic;

import android.content.Context;
import android.util.AttributeSet;

import resources.DimenRes;

/**
 * Material floating action button with the shared widget elevation applied on construction.
 */
public class FloatingActionButton extends com.google.android.material.floatingactionbutton.FloatingActionButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyElevation();
    }

    void applyElevation() {
        setElevation(getResources().getDimension(DimenRes.utils_widget_elevation));
    }
}
