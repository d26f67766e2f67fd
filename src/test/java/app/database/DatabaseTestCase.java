package app.database;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * Runs each DAO test in the app's Application, which gives every test a fresh database and closes
 * it when the test ends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DatabaseTestCase {

    /** Local time on the given day of March 2024. */
    public static long at(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, day, hour, minute);
        return calendar.getTimeInMillis();
    }
}
