package com.android.obdeto.commonutilities.widgets.basic;

import android.content.Context;
import android.util.AttributeSet;

import widget.SwitchView;

/**
 * Adds no behaviour to SwitchView beyond the inflation constructor.
 */
public class Switch extends SwitchView {

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
