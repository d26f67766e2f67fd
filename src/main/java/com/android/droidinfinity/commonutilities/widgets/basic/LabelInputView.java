/*
 * Adds no behaviour: an XML-inflatable subclass of LabelInput under this package name.
 */
package com.android.droidinfinity.commonutilities.widgets.basic;

import android.content.Context;
import android.util.AttributeSet;

import widget.LabelInput;

public class LabelInputView extends LabelInput {

    public LabelInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
