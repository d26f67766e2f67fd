/*
 * Adds no behaviour: an XML-inflatable subclass of SwitchView under this package name.
 */
package com.android.droidinfinity.commonutilities.widgets.basic;

import android.content.Context;
import android.util.AttributeSet;

import toggle.SwitchView;

public class Switch extends SwitchView {

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
