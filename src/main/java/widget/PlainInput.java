package widget;

import android.content.Context;
import android.util.AttributeSet;

import app.widgets.FormField;

/**
 * Labelled field that takes no typing: the screen fills it (from a picker) and listens for taps.
 */
public class PlainInput extends FormField {

    public PlainInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSoftInputOnFocus(false);
        setCursorVisible(false);
        setKeyListener(null);
        setFocusable(false);
    }
}
