/*
 * Adds no behaviour of its own: an XML-inflatable subclass of PlainInput under this package name.
 */
package com.android.droidinfinity.commonutilities.widgets.basic;

import android.content.Context;
import android.util.AttributeSet;

import widget.PlainInput;

public class NoKeyboardInputText extends PlainInput {

    public NoKeyboardInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
