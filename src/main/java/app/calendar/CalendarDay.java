/*
 * Parcelable contract for a date range: its min and max dates and years, the following day, and a
 * today check.
 */
package app.calendar;

import android.os.Parcelable;

import java.util.Calendar;

public interface CalendarDay extends Parcelable {

    Calendar getDayAfter(Calendar date);

    Calendar getMinDate();

    Calendar getMaxDate();

    int getMaxYear();

    int getMinYear();

    boolean isToday(int year, int month, int day);
}
