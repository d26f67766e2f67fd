/*
 * Adds no behaviour to the AndroidX CoordinatorLayout; only the inflation constructor exists, so
 * code cannot build one from a context alone.
 */
package com.android.droidinfinity.commonutilities.widgets.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Coordinator layout under the widget library's name.
 */
public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
