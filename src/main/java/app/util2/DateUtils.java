package app.util2;

import java.util.Calendar;

public abstract class DateUtils {

    private static final Calendar epochCalendar = Calendar.getInstance();
    private static final Calendar endCalendar;
    public static final int dayCount;

    static {
        epochCalendar.set(1900, 0, 1);
        // Noon on the epoch leaves 12 hours of slack either way, so a one-hour daylight-saving
        // shift cannot move a day count across a boundary.
        epochCalendar.set(Calendar.HOUR_OF_DAY, 12);
        endCalendar = Calendar.getInstance();
        endCalendar.set(2100, 11, 31);
        endCalendar.set(Calendar.HOUR_OF_DAY, 12);
        // A literal, so moving either date set above leaves it unchanged.
        dayCount = 73413;
    }

    public static Calendar getDateAtOffset(int position) {
        if (position < 0) {
            throw new IllegalArgumentException("position cannot be negative");
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(epochCalendar.getTimeInMillis());
        // Adding days rolls into later months and years; position 31 gives 1 February 1900.
        calendar.add(Calendar.DAY_OF_YEAR, position);
        return calendar;
    }

    public static int getDayOffset(Calendar selectedDate) {
        if (selectedDate != null) {
            // Division truncates toward zero, so a time earlier in the day than the epoch's noon
            // counts as the previous day. For example, 3 January 1900 at 12:00 gives 2, but at
            // 08:00 gives 1. A null date gives 0, the same as the epoch day.
            return (int) ((selectedDate.getTimeInMillis() - epochCalendar.getTimeInMillis()) / (1000 * 60 * 60 * 24));
        }
        return 0;
    }

}
