/*
 * A plain view drawn as a divider line: its minimum height is 1 dp converted to pixels, and its
 * background is the divider colour resource, both set once at construction.
 */
package com.android.droidinfinity.commonutilities.widgets.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.obdeto.healthplus.R;
import app.util.ViewLayoutUtils;

public class Separator extends View {

    public Separator(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyDefaults();
    }

    private void applyDefaults() {
        setMinimumHeight(ViewLayoutUtils.dpToPx(1, getResources()));
        setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.utils_divider, null));
    }
}
