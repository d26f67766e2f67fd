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
            // The date is moved to the epoch's time of day and the result rounded, so any time on
            // 3 January 1900 gives 2, even across a daylight-saving shift. A null date gives 0,
            // the same as the epoch day.
            Calendar day = (Calendar) epochCalendar.clone();
            day.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
            return (int) Math.round((day.getTimeInMillis() - epochCalendar.getTimeInMillis()) / (double) (1000 * 60 * 60 * 24));
        }
        return 0;
    }

}
