/*
 * Draws ruling lines one line height apart across the padded width, under each text line and on
 * down to the bottom of the view, before the text itself is drawn over them.
 */
package ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Multi-line edit text ruled like a notepad: a line is drawn under every text line.
 */
public class BaseEditText extends AppCompatEditText {
    private final Paint linePaint = new Paint();

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(getCurrentHintTextColor());
        linePaint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight = getLineHeight();
        // The lines fill the view even when there is little text: a 600 px view with 50 px lines
        // gets 12 rules for two lines of text, and the max with 1 avoids dividing by zero.
        int lines = Math.max(getLineCount(), getHeight() / Math.max(lineHeight, 1));
        int baseline = getPaddingTop() + lineHeight;
        for (int i = 0; i < lines; i++) {
            canvas.drawLine(getPaddingLeft(), baseline + 1, getWidth() - getPaddingRight(), baseline + 1, linePaint);
            baseline += lineHeight;
        }
        super.onDraw(canvas);
    }
}
