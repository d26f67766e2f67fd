/*
 * Exposes RecyclerHostLayout under this package name with only the constructor XML inflation uses.
 */
package com.android.droidinfinity.commonutilities.widgets.advanced;

import android.content.Context;
import android.util.AttributeSet;

import ui.widgets.RecyclerHostLayout;

public class SteppersView extends RecyclerHostLayout {
    public SteppersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
