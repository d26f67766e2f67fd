/*
 * Day picker view that supplies a CustomMonthAdapter in place of the default one, so each month it
 * shows is drawn by CustomMonthView.
 */
package app.calendar;

import android.content.Context;

import com.android.droidinfinity.commonutilities.widgets.pickers.date.DatePickerController;
import com.android.droidinfinity.commonutilities.widgets.pickers.date.DayPickerView;
import com.android.droidinfinity.commonutilities.widgets.pickers.date.MonthAdapter;

public class CustomDayPickerView extends DayPickerView {

    public CustomDayPickerView(Context context, DatePickerController controller) {
        super(context, controller);
    }

    @Override
    public MonthAdapter createMonthAdapter(DatePickerController controller) {
        // The picker's controller is handed on, so the adapter and the month views it creates
        // consult the same controller.
        return new CustomMonthAdapter(controller);
    }
}
