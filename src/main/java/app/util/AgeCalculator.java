/*
 * Returns a person's age in whole years from a birth time in epoch milliseconds, using calendars
 * in the device's default time zone.
 */
package app.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class AgeCalculator {
    public static int getAgeInYears(long birth_date) {
        Calendar dob = new GregorianCalendar();
        Calendar today = Calendar.getInstance();
        dob.setTimeInMillis(birth_date);
        int currentYear = today.get(Calendar.YEAR);
        int currentMonth = today.get(Calendar.MONTH);
        int currentDay = today.get(Calendar.DAY_OF_MONTH);
        // Starts from the year difference and subtracts one if this year's birthday has not come
        // yet. For a birthday on day 15 of a month, and today on day 10 of that month, the
        // difference is reduced by one. A birth time in the future gives a negative age.
        int age = currentYear - dob.get(Calendar.YEAR);

        if (currentMonth < dob.get(Calendar.MONTH)) {
            age--;
        } else if (currentMonth == dob.get(Calendar.MONTH)) {
            if (currentDay < dob.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }
        }
        return age;
    }
}
