package widget;

import android.content.Context;
import android.util.AttributeSet;

import app.widgets.FormField;

/**
 * Read-only value with its label above it, drawn without the edit underline.
 */
public class LabelInput extends FormField {

    public LabelInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyListener(null);
        setFocusable(false);
        setCursorVisible(false);
        setBackground(null);
    }
}
