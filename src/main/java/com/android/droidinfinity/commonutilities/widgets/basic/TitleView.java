/*
 * Text view styled with the bold typeface from ThemeUtils and subpixel text positioning. Both
 * constructors apply this through applyStyle, which does nothing in the layout editor preview.
 */
package com.android.droidinfinity.commonutilities.widgets.basic;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.ThemeUtils;

public class TitleView extends AppCompatTextView {

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyStyle();
    }

    public void applyStyle() {
        if (isInEditMode()) return;

        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        setTypeface(ThemeUtils.loadBoldTypeface(getContext()));
    }

    public TitleView(Context context) {
        super(context);

        applyStyle();
    }
}
