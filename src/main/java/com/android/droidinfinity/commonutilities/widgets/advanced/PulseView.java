/*
 * Exposes BasePulseView under this package name with only the constructor XML inflation uses.
 */
package com.android.droidinfinity.commonutilities.widgets.advanced;

import android.content.Context;
import android.util.AttributeSet;

import ui.widgets.BasePulseView;

public class PulseView extends BasePulseView {
    public PulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
