package com.android.droidinfinity.commonutilities.widgets.pickers.time;

import java.util.Calendar;

/**
 * What the time picker's header asks of the dialog that holds the selected time.
 */
public interface TimePickerController {

	/** 0 picks the hour, 1 the minute. */
	void onViewModeChanged(int mode);

	int getDefaultViewMode();

	Calendar getSelectedTime();

	boolean is24HourMode();
}
