/*
 * An abstract MorphShape subclass that only passes the context and attributes to its parent.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;

import badge.MorphShape;

public abstract class AttributedView extends MorphShape {
    public AttributedView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
