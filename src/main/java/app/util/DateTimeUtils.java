/*
 * Date and time helpers that turn millisecond timestamps and Calendar objects into display strings
 * and answer simple day questions such as whether a time falls today. Several formatters build a
 * Calendar in the default locale and pad fields to two digits. Others hand off to date and time
 * formats held by the AnalyticsLogger singleton, so that instance must already exist.
 * formatDateTime reads the "date_format" preference from PreferenceStore, and getInstallTime asks
 * the PackageManager.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import base.AnalyticsLogger;
import preferences.PreferenceStore;
import com.obdeto.healthplus.R;

/**
 * Date and Time Related Utility Methods.
 */
public abstract class DateTimeUtils {

    /**
     * Returns Days Elapsed Since the Given Time.
     * Across years, 365 days are counted per year difference.
     *
     * @return Number of Days Since the Given Time, 0 if on the same day.
     */
    public static int daysSince(long startTime) {
        // cal holds the current moment and cal2 holds startTime, so a startTime later in the same
        // year gives a negative count.
        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(startTime);
        if (cal.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
            return cal.get(Calendar.DAY_OF_YEAR) - cal2.get(Calendar.DAY_OF_YEAR);
        }
        return 365 * (cal.get(Calendar.YEAR) - cal2.get(Calendar.YEAR));
    }

    /**
     * MONTH is zero-based, as in Calendar, and the hour, minute and second fields keep the current
     * time of day.
     */
    public static Calendar createCalendar(int year, int month, int day) {
        Calendar result = Calendar.getInstance(Locale.getDefault());
        result.set(Calendar.YEAR, year);
        result.set(Calendar.MONTH, month);
        result.set(Calendar.DAY_OF_MONTH, day);
        return result;
    }

    /**
     * Mutates the given calendar and returns that same instance so calls can be chained.
     */
    public static Calendar setDate(Calendar calendar, int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar;
    }

    /**
     * Entry i of the array maps to getShortWeekdays()[i + 1], because that array is indexed by
     * Calendar.SUNDAY (1) through SATURDAY (7). So index 0 is Sunday and at most seven entries
     * fit; selected days are joined with ", ", and an all-false array gives "".
     */
    public static String formatWeekdays(boolean[] array) {
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
        String[] weekDays = symbols.getShortWeekdays();
        String result = "";
        for (int i = 0; i < array.length; i++) {
            if (array[i]) {
                if (!result.isEmpty()) {
                    result += ", ";
                }
                result += weekDays[i + 1];
            }
        }
        return result;
    }

    /**
     * Pads both parts to two digits, so 9 and 5 give "09:05".
     */
    public static String formatHourMinute(int hours, int minutes) {
        String result = "";
        result += String.format(Locale.getDefault(), "%02d", hours);
        result += ":";
        result += String.format(Locale.getDefault(), "%02d", minutes);
        return result;
    }

    /**
     * Time Token is a the Center portion of
     * the System Calendar Time in Millis Format.
     *
     * @return Token String.
     */
    public static String currentTimeToken() {
        // Takes the digits from the middle of the millisecond string up to, but not including, the
        // last digit; a 13-digit value gives characters 6 to 11, six digits in all.
        String currentTime = "" + System.currentTimeMillis();
        int start = currentTime.length() / 2;
        int end = currentTime.length() - 1;
        return currentTime.substring(start, end);
    }

    public static String formatDateShort(Calendar cal) {
        final SimpleDateFormat sdf = new SimpleDateFormat(
            "dd-MMM-yyyy", Locale.getDefault());
        // Pattern dd-MMM-yyyy with a locale-dependent short month name; formatRelativeDay uses
        // this as its fallback.
        return sdf.format(cal.getTimeInMillis());
    }

    public static String formatDateCalendar(Calendar cal) {
        // Formatting is delegated to the date format owned by the AnalyticsLogger singleton, so
        // the output changes with whatever format it holds.
        return AnalyticsLogger.getInstance().getDateFormat().format(cal.getTimeInMillis());
    }

    public static String formatTimeOfDayCalendar(Calendar cal) {
        return AnalyticsLogger.getInstance().getTimeFormat().format(cal.getTimeInMillis());
    }

    public static String formatDateMillis(long millis) {
        Calendar result = Calendar.getInstance(Locale.getDefault());
        result.setTimeInMillis(millis);
        return formatDateCalendar(result);
    }

    public static String formatTimeOfDay(long timeInMillis) {
        Calendar notifyTimeCal = Calendar.getInstance();
        notifyTimeCal.setTimeInMillis(timeInMillis);
        return formatTimeOfDayCalendar(notifyTimeCal);
    }

    public static String formatMonthYear(long dateInMillis) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(dateInMillis);
        String result = "";
        // Calendar.MONTH is zero-based, so 1 is added; month index 2 prints as "03" followed by
        // "-" and the year.
        result += String.format(Locale.getDefault(), "%02d", cal.get(Calendar.MONTH) + 1);
        result += "-" + cal.get(Calendar.YEAR);
        return result;
    }

    public static String formatRelativeDay(Context context, Calendar cal) {
        Calendar now = Calendar.getInstance(Locale.getDefault());

        int calDay = cal.get(Calendar.DAY_OF_YEAR);
        int day = now.get(Calendar.DAY_OF_YEAR);

        // Named days are only used when both dates fall in the same year and are at most one day
        // apart; the last day of one year against the first of the next falls through to
        // formatDateShort.
        if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
            && Math.abs(calDay - day) < 2) {
            if (now.get(Calendar.DAY_OF_YEAR)
                == cal.get(Calendar.DAY_OF_YEAR)) {
                return context.getString(R.string.label_today);
            } else if (now.get(Calendar.DAY_OF_YEAR)
                < cal.get(Calendar.DAY_OF_YEAR)) {
                return context.getString(R.string.label_tomorrow);
            } else {
                return context.getString(R.string.label_yesterday);
            }
        } else {
            return formatDateShort(cal);
        }
    }

    public static String formatDateTime(long timeInMillis) {
        Calendar dateCal = Calendar.getInstance(Locale.getDefault());
        dateCal.setTimeInMillis(timeInMillis);
        String date;
        String time;
        // Preference value 0 puts the day first, as DD-MM-YYYY; any other value puts the month
        // first, as MM-DD-YYYY. The time is always 24-hour HH:mm.
        int format = PreferenceStore.getInt("date_format", 0);
        if (format == 0) {
            date = String.format(Locale.getDefault(), "%02d", dateCal.get(Calendar.DAY_OF_MONTH));
            date += "-";
            date += String.format(Locale.getDefault(), "%02d", dateCal.get(Calendar.MONTH) + 1);
            date += "-";
            date += dateCal.get(Calendar.YEAR);
            time = String.format(Locale.getDefault(), "%02d", dateCal.get(Calendar.HOUR_OF_DAY));
            time += ":";
            time += String.format(Locale.getDefault(), "%02d", dateCal.get(Calendar.MINUTE));
        } else {
            date = String.format(Locale.getDefault(), "%02d", dateCal.get(Calendar.MONTH) + 1);
            date += "-";
            date += String.format(Locale.getDefault(), "%02d", dateCal.get(Calendar.DAY_OF_MONTH));
            date += "-";
            date += dateCal.get(Calendar.YEAR);
            time = String.format(Locale.getDefault(), "%02d", dateCal.get(Calendar.HOUR_OF_DAY));
            time += ":";
            time += String.format(Locale.getDefault(), "%02d", dateCal.get(Calendar.MINUTE));
        }
        // Date and time are separated by a space and a line break, so the result shows on two
        // lines.
        return date + " \n" + time;
    }

    public static String formatDuration(long minutes) {
        // The argument is divided by 60000, so it is read as milliseconds: 5,400,000 gives 90
        // whole minutes, hence min 30 and hours 1, and the result "01:30". Hours wrap at 24, and a
        // value under one minute gives "--".
        int min = (int) ((minutes / (1000 * 60)) % 60);
        int hours = (int) ((minutes / (1000 * 60 * 60)) % 24);
        if (hours == 0 && min == 0) {
            return "--";
        } else {
            String hour = String.format(Locale.getDefault(), "%02d", hours);
            String minute = String.format(Locale.getDefault(), "%02d", min);
            return hour + ":" + minute;
        }
    }

    public static int millisToMinutes(long millis) {
        // Integer division truncates, so 119,999 ms gives 1.
        return (int) (millis / (1000 * 60));
    }

    public static String formatShortTime(long minutes) {
        return AnalyticsLogger.getInstance().getShortTimeFormat().format(minutes);
    }

    public static boolean isToday(long timeInMillis) {
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        // The window runs from 00:00:00 to 23:59:59 of the current day in the default time zone.
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        to.set(Calendar.HOUR_OF_DAY, 23);
        to.set(Calendar.MINUTE, 59);
        to.set(Calendar.SECOND, 59);
        return timeInMillis >= from.getTimeInMillis()
            && timeInMillis <= to.getTimeInMillis();
    }

    public static boolean isBeforeToday(long timeInMillis) {
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        return timeInMillis <= from.getTimeInMillis();
    }

    public static boolean isSameDay(long firstInMillis, long secondInMillis) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(firstInMillis);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(secondInMillis);
        return first.get(Calendar.DAY_OF_MONTH) == second.get(Calendar.DAY_OF_MONTH)
            && first.get(Calendar.MONTH) == second.get(Calendar.MONTH);
    }

    public static long getInstallTime(final Context context) {
        // Stays 0 when the package lookup throws, so callers receive 0 instead of an exception.
        long result = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                context.getApplicationContext().getPackageName(), 0);
            result = info.firstInstallTime;
            return result;
        } catch (Exception e) {
            return result;
        }
    }

}
