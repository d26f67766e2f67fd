/*
 * Text view that, on creation, turns on subpixel text positioning and sets the light typeface from
 * ThemeUtils; both steps are skipped in the layout editor preview.
 */
package com.android.droidinfinity.commonutilities.widgets.basic;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.ThemeUtils;

public class LabelView extends AppCompatTextView {

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyStyle();
    }

    public void applyStyle() {
        if (isInEditMode()) return;

        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        setTypeface(ThemeUtils.loadLightTypeface(getContext()));
    }
}
