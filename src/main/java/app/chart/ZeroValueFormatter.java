/*
 * Axis formatter base that reports zero decimal digits; subclasses supply the formatted values.
 */
package app.chart;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class ZeroValueFormatter implements IAxisValueFormatter {

    @Override
    public int getDecimalDigits() {
        return 0;
    }
}
