/*
 * Material floating action button that, once the parent constructor has read its XML attributes,
 * sets its elevation from a shared dimension resource.
 */
package com.android.droidinfinity.commonutilities.widgets.basic;

import android.content.Context;
import android.util.AttributeSet;

import com.obdeto.healthplus.R;

public class FloatingActionButton extends com.google.android.material.floatingactionbutton.FloatingActionButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyElevation();
    }

    void applyElevation() {
        setElevation(getResources().getDimension(R.dimen.utils_widget_elevation));
    }
}
