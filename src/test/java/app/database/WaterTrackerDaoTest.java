/*
 * Checks that WaterTrackerDao updates a day's entry through the id from insert, and that getByDate
 * finds that entry from any time within the day.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obdeto.healthplus.model.WaterTrackerItem;

import org.junit.Test;

public class WaterTrackerDaoTest extends DatabaseTestCase {

    @Test
    public void theDaysEntryIsFoundByAnyTimeThatDayAndUpdatedById() {
        WaterTrackerItem item = new WaterTrackerItem();
        item.setDateTime(at(10, 9, 15));
        item.setWaterIntake(0.5f);
        item.setIdealWaterIntake(2.4f);
        item.setId((int) WaterTrackerDao.insert(item));

        item.setWaterIntake(1.25f);
        assertEquals(1, WaterTrackerDao.update(item));

        WaterTrackerItem day = WaterTrackerDao.getByDate(at(10, 23, 0));
        assertEquals(1.25f, day.getWaterIntake(), 0f);
        // The ideal intake comes back unchanged at 2.4 after the update.
        assertEquals(2.4f, day.getIdealWaterIntake(), 0f);
        // 00:00 on day 11 already belongs to the next day, so there is no entry.
        assertNull(WaterTrackerDao.getByDate(at(11, 0, 0)));
    }
}
