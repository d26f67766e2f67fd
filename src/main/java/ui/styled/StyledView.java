package ui.styled;

import android.content.Context;
import android.util.AttributeSet;

import app.datetime.widget.BaseStyledView;

/**
 * Exposes BaseStyledView with the two-argument constructor that layout inflation calls.
 */
public class StyledView extends BaseStyledView {
    public StyledView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
