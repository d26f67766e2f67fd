/*
 * Checks that HeartRateTable.getLatestForDay returns the latest reading of the day that holds the
 * given time, and null for a day with no readings.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obdeto.healthplus.model.HeartRateItem;

import org.junit.Test;

public class HeartRateTableTest extends DatabaseTestCase {

    private static HeartRateItem reading(int bpm, long dateTime) {
        HeartRateItem item = new HeartRateItem();
        item.setHeartRate(bpm);
        item.setDateTime(dateTime);
        return item;
    }

    @Test
    public void theDayShowsItsLatestReading() {
        HeartRateTable.insert(reading(64, at(10, 7, 0)));
        HeartRateTable.insert(reading(88, at(10, 19, 0)));
        HeartRateTable.insert(reading(70, at(11, 0, 0)));

        // Asking at 08:00 still returns the 19:00 reading of 88, so the whole day is searched, not
        // only readings before that time; the reading at midnight on day 11 is excluded.
        assertEquals(88, HeartRateTable.getLatestForDay(at(10, 8, 0)).getHeartRate());
        assertNull(HeartRateTable.getLatestForDay(at(9, 8, 0)));
    }
}
