/*
 * A CardView for layouts to inflate, whose setCardColor takes a colour value, not a resource id,
 * and passes it to setCardBackgroundColor.
 */
package com.android.droidinfinity.commonutilities.widgets.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * Card whose fill colour screens change with setCardColor.
 */
public class CardLayout extends CardView {

    public CardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCardColor(int color) {
        setCardBackgroundColor(color);
    }
}
