package app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.obdeto.healthplus.R;

import app.util.TextViewUtils;

/**
 * Edit text with a label (the layout's ff_label, or setLabel) drawn above its text. isValid checks
 * the text against the field's input type and shows what is wrong through setError.
 */
public class FormField extends AppCompatEditText {
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String label;
    private int labelSpace;

    public FormField(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextSize(getTextSize() * 0.75f);
        labelPaint.setColor(getCurrentHintTextColor());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormField);
        setLabel(a.getString(R.styleable.FormField_ff_label));
        a.recycle();
    }

    public String getLabel() {
        return label;
    }

    /**
     * The first non-empty label adds room above the text, where onDraw writes it.
     */
    public void setLabel(String label) {
        this.label = label;
        if (labelSpace == 0 && label != null && !label.isEmpty()) {
            labelSpace = (int) (labelPaint.getTextSize() * 1.25f);
            setPadding(getPaddingLeft(), getPaddingTop() + labelSpace, getPaddingRight(), getPaddingBottom());
        }
        invalidate();
    }

    /**
     * Empty text fails, and so does text that is not a number in a number field. The first
     * failure is shown as the field's error.
     */
    public boolean isValid() {
        String text = getText() == null ? "" : getText().toString().trim();
        if (text.isEmpty()) {
            setError(getContext().getString(R.string.error_enter_the_field));
            return false;
        }
        if ((getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER && !isNumber(text)) {
            setError(getContext().getString(R.string.error_enter_valid_value));
            return false;
        }
        setError(null);
        return true;
    }

    private static boolean isNumber(String text) {
        return TextViewUtils.parseFloatOrZero(text) != 0 || text.matches("[0.,]+");
    }

    public void setInputMode(int inputType) {
        setRawInputType(inputType);
    }

    public void setImeMode(int imeOptions) {
        setImeOptions(imeOptions);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (label != null && !label.isEmpty()) {
            canvas.drawText(label, getPaddingLeft() + getScrollX(), getPaddingTop() - labelSpace + labelPaint.getTextSize(), labelPaint);
        }
    }
}
