package com.android.droidinfinity.commonutilities.widgets.pickers.date;

import java.util.Calendar;
import java.util.Locale;

/**
 * What the parts of the date picker (header, month pages, month views) ask of the dialog that
 * holds the selected date.
 */
public interface DatePickerController {

	/** 0 shows the month pages, 1 the year list. */
	void onViewModeChanged(int mode);

	int getDefaultViewMode();

	Calendar getSelectedDate();

	/** SimpleDateFormat pattern of the day shown in the header. */
	String getHeaderDateFormat();

	void onDayOfMonthSelected(int year, int month, int day);

	boolean isOutOfRange(int year, int month, int day);

	Locale getLocale();
}
