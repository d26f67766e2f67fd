/*
 * Month grid view that overrides how each day cell is painted. The selected day gets a filled
 * circle, and marked days that are not selected get a small dot and a bold number. The text colour
 * is chosen by range, then selection, then highlight, then mark.
 */
package app.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import app.util.ThemeUtils;

import com.android.droidinfinity.commonutilities.widgets.pickers.date.DatePickerController;
import com.android.droidinfinity.commonutilities.widgets.pickers.date.MonthView;

public class CustomMonthView extends MonthView {

    public CustomMonthView(Context context, AttributeSet attrs, DatePickerController controller) {
        super(context, attrs, controller);
    }

    @Override
    public void drawDay(Canvas canvas, int year, int month, int day, int x, int y, int startX, int stopX, int startY, int stopY) {
        if (selectedDay == day) {
            // Drawn before the text, so the number painted at the end sits on top of the circle.
            canvas.drawCircle(x, y - SELECTED_CIRCLE_ALPHA / 3, SELECTED_CIRCLE_RADIUS, selectedCirclePaint);
        }

        if (isMarkedDay(year, month, day)
                && selectedDay != day
                ) {
            // Marked days that are not selected get a small circle and a bold number.
            canvas.drawCircle(x, y + SELECTED_CIRCLE_ALPHA - MARK_CIRCLE_OFFSET, MARK_CIRCLE_RADIUS, selectedCirclePaint);
            paint.setTypeface(ThemeUtils.loadBoldTypeface(getContext()));
        } else {
            // Every other day is set back to light, because the paint field is reused for each
            // cell and would otherwise keep the bold from an earlier marked day.
            paint.setTypeface(ThemeUtils.loadLightTypeface(getContext()));
        }

        // Select the color to draw with.
        if (controller.isOutOfRange(year, month, day)) {
            // Out-of-range wins over every other case, so a selected day outside the range keeps
            // the light typeface and gets the disabled colour.
            paint.setColor(disabledDayTextColor);
        } else if (selectedDay == day) {
            // Forced bold here because the marked branch above excludes the selected day and left
            // it light.
            paint.setTypeface(ThemeUtils.loadBoldTypeface(getContext()));
            paint.setColor(selectedDayTextColor);
        } else if (hasHighlightedDay && highlightedDay == day) {
            paint.setColor(highlightedDayTextColor);
        } else {
            paint.setColor(isMarkedDay(year, month, day) ? markedDayTextColor : normalDayTextColor);
        }
        // Formatted with the controller's locale, so the digits follow that locale.
        canvas.drawText(String.format(controller.getLocale(), "%d", day), x, y, paint);
    }
}
