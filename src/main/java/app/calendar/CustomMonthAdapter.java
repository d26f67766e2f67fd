/*
 * Month adapter whose month pages are CustomMonthView instances, each built with no attribute set
 * and the adapter's controller.
 */
package app.calendar;

import android.content.Context;

import com.android.droidinfinity.commonutilities.widgets.pickers.date.DatePickerController;
import com.android.droidinfinity.commonutilities.widgets.pickers.date.MonthAdapter;
import com.android.droidinfinity.commonutilities.widgets.pickers.date.MonthView;

public class CustomMonthAdapter extends MonthAdapter {

    public CustomMonthAdapter(DatePickerController controller) {
        super(controller);
    }

    @Override
    public MonthView createMonthView(Context context) {
        // The inherited controller field is passed to every month view this adapter creates.
        return new CustomMonthView(context, null, controller);
    }

}
