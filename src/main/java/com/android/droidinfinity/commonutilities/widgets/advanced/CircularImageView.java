/*
 * Exposes BaseImageView under this package name with only the constructor XML layout inflation
 * uses.
 */
package com.android.droidinfinity.commonutilities.widgets.advanced;

import android.content.Context;
import android.util.AttributeSet;

import ui.widgets.BaseImageView;

public class CircularImageView extends BaseImageView {
    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
