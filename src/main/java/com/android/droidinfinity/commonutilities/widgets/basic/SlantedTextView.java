/*
 * Adds no behaviour: an XML-inflatable subclass of SlantedLabel under this package name.
 */
package com.android.droidinfinity.commonutilities.widgets.basic;

import android.content.Context;
import android.util.AttributeSet;

import widget.SlantedLabel;

public class SlantedTextView extends SlantedLabel {

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
