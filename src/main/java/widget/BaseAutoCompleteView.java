/*
 * Auto-complete field that draws a label in a smaller, hint-coloured font, in a band added to the
 * top padding above the typed text.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Auto-complete field with a label drawn above its text; it takes any ListAdapter that can
 * filter.
 */
public class BaseAutoCompleteView extends AppCompatAutoCompleteTextView {
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String label;
    private int labelSpace;

    public BaseAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextSize(getTextSize() * 0.75f);
        labelPaint.setColor(getCurrentHintTextColor());
    }

    public void setLabel(String label) {
        this.label = label;
        if (labelSpace == 0 && label != null && !label.isEmpty()) {
            // Space is reserved only for the first non-empty label, so later labels do not stack
            // padding. A 40 px text gives a 30 px label and 37 px of extra padding.
            labelSpace = (int) (labelPaint.getTextSize() * 1.25f);
            setPadding(getPaddingLeft(), getPaddingTop() + labelSpace, getPaddingRight(), getPaddingBottom());
        }
        invalidate();
    }

    public void setAdapter(ListAdapter adapter) {
        // The cast satisfies the superclass's ListAdapter-and-Filterable bound; an adapter that is
        // not Filterable fails here with a ClassCastException.
        super.setAdapter((ListAdapter & Filterable) adapter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (label != null && !label.isEmpty()) {
            // Adding the horizontal scroll keeps the label at the left edge while the text
            // scrolls.
            canvas.drawText(label, getPaddingLeft() + getScrollX(), getPaddingTop() - labelSpace + labelPaint.getTextSize(), labelPaint);
        }
    }
}
