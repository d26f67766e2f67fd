/*
 * Checks that SleepDao.getSleepByDay assigns a sleep to the day its end time falls on, and returns
 * the latest-ending sleep of that day.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obdeto.healthplus.model.SleepTrackerItem;

import org.junit.Test;

public class SleepDaoTest extends DatabaseTestCase {

    private static SleepTrackerItem sleep(long start, long end) {
        SleepTrackerItem item = new SleepTrackerItem();
        item.setStartTime(start);
        item.setEndTime(end);
        item.setTimeSlept(end - start);
        return item;
    }

    @Test
    public void aNightBelongsToTheDayItEndsOnTheLatestFirst() {
        SleepDao.insertSleep(sleep(at(9, 23, 0), at(10, 7, 0)));
        SleepDao.insertSleep(sleep(at(10, 14, 0), at(10, 15, 0)));

        // Both sleeps end on day 10, at 07:00 and at 15:00, and the later one wins.
        assertEquals(at(10, 15, 0), SleepDao.getSleepByDay(at(10, 0, 0)).getEndTime());
        // The night that starts on day 9 does not count for day 9, so the result is null.
        assertNull(SleepDao.getSleepByDay(at(9, 12, 0)));
    }
}
