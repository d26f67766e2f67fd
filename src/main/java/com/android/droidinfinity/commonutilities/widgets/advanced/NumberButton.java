/*
 * Exposes BaseButton under this package name with only the constructor XML inflation uses.
 */
package com.android.droidinfinity.commonutilities.widgets.advanced;

import android.content.Context;
import android.util.AttributeSet;

import ui.widgets.BaseButton;

public class NumberButton extends BaseButton {
    public NumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
