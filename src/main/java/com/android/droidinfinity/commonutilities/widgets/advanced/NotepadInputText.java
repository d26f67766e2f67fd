/*
 * Exposes BaseEditText under this package name with only the constructor XML layout inflation
 * uses.
 */
package com.android.droidinfinity.commonutilities.widgets.advanced;

import android.content.Context;
import android.util.AttributeSet;

import ui.widgets.BaseEditText;

public class NotepadInputText extends BaseEditText {
    public NotepadInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
