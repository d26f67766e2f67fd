/*
 * Subclasses the AndroidX view pager with only the constructor used when inflating from a layout.
 */
package com.android.droidinfinity.commonutilities.widgets.view_pager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The widget library's view pager.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
