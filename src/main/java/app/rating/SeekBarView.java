package app.rating;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.obdeto.healthplus.R;

import app.util.TextViewUtils;
import app.util.ThemeUtils;

/**
 * Seek bar over a range of values (attributes sbv_minValue, sbv_maxValue and sbv_step): each
 * position of the thumb stands for min + position * step. The listener gets the position and the
 * value, and the value can be shown above the thumb.
 */
public class SeekBarView extends AppCompatSeekBar {
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float minValue;
    private final float step;
    private boolean indicatorVisible = true;
    private OnValueChangedListener valueListener;

    public interface OnValueChangedListener {
        void onChanged(SeekBarView seekBar, int progress, int rangeProgress, String value, String rangeValue);
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarView);
        minValue = a.getFloat(R.styleable.SeekBarView_sbv_minValue, 0);
        float maxValue = a.getFloat(R.styleable.SeekBarView_sbv_maxValue, 100);
        float s = a.getFloat(R.styleable.SeekBarView_sbv_step, 1);
        a.recycle();
        step = s > 0 ? s : 1;
        setMax(Math.max(1, Math.round((maxValue - minValue) / step)));
        indicatorPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(ThemeUtils.getTextColorPrimary(context));
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (valueListener != null) {
                    String text = getValueText();
                    valueListener.onChanged(SeekBarView.this, progress, Math.round(getValue()), text, text);
                }
                invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        valueListener = listener;
    }

    public void setIndicatorVisible(boolean visible) {
        indicatorVisible = visible;
        invalidate();
    }

    public float getValue() {
        return minValue + getProgress() * step;
    }

    /**
     * Moves the thumb to the position nearest the value, within the range.
     */
    public void setValue(float value) {
        setProgress(Math.round((value - minValue) / step));
    }

    public String getValueText() {
        return TextViewUtils.formatOneDecimal(getValue());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!indicatorVisible || getMax() == 0) return;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * getProgress() / (float) getMax();
        canvas.drawText(getValueText(), x, indicatorPaint.getTextSize(), indicatorPaint);
    }
}
