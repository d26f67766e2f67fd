package com.android.droidinfinity.commonutilities.widgets.advanced;

import android.content.Context;
import android.util.AttributeSet;

import ui.widgets.SearchView2;

/**
 * Adds nothing to SearchView2; layouts reference it by this name.
 */
public class SearchView extends SearchView2 {
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
