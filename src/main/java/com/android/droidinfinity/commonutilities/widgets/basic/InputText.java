/*
 * Adds no behaviour: an XML-inflatable subclass of FormField under this package name.
 */
package com.android.droidinfinity.commonutilities.widgets.basic;

import android.content.Context;
import android.util.AttributeSet;

import app.widgets.FormField;

public class InputText extends FormField {

    public InputText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
