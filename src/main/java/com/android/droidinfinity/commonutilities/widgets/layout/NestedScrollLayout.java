package com.android.droidinfinity.commonutilities.widgets.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * Scroll container of the forms; screens scroll it back to the top with smoothScrollTo.
 */
public class NestedScrollLayout extends NestedScrollView {

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
