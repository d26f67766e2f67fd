/*
 * The constructor reads the three attributes, turns the range into an integer maximum for the
 * underlying SeekBar and installs its own change listener. That listener forwards every progress
 * change to the single OnValueChangedListener when one is set. getValue and setValue convert
 * between thumb position and value with the same minimum and step, so a value that is set and then
 * read back lands on the nearest step.
 */
package app.rating;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.obdeto.healthplus.R;

import app.util.TextViewUtils;

/**
 * Seek bar over a range of values (attributes sbv_minValue, sbv_maxValue and sbv_step): each
 * position of the thumb stands for min + position * step. The listener gets the position and the
 * value.
 */
public class SeekBarView extends AppCompatSeekBar {
    private final float minValue;
    private final float step;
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
        // A zero or negative step falls back to 1, which keeps the divisions below from dividing
        // by zero or flipping sign.
        step = s > 0 ? s : 1;
        // For example, min 0, max 10 and step 0.5 give 20 positions; a range smaller than half a
        // step still gets at least 1.
        setMax(Math.max(1, Math.round((maxValue - minValue) / step)));
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (valueListener != null) {
                    String text = getValueText();
                    // rangeProgress is the value rounded to an integer, and both string arguments
                    // get the same one-decimal text.
                    valueListener.onChanged(SeekBarView.this, progress, Math.round(getValue()), text, text);
                }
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

    public float getValue() {
        return minValue + getProgress() * step;
    }

    /**
     * Moves the thumb to the position nearest the value, within the range.
     */
    public void setValue(float value) {
        // For example, min 0, step 0.5 and value 3.3 give round(6.6) = 7, which reads back as 3.5.
        // SeekBar clamps any progress outside 0..max.
        setProgress(Math.round((value - minValue) / step));
    }

    public String getValueText() {
        return TextViewUtils.formatOneDecimal(getValue());
    }
}
