/*
 * Checks that a day's step-count row is updated through the id that insert returned, and is found
 * again from any time in that day.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obdeto.healthplus.model.StepCounterItem;

import org.junit.Test;

public class StepCounterDaoTest extends DatabaseTestCase {

    @Test
    public void theDaysCountIsFoundByAnyTimeThatDayAndUpdatedById() {
        StepCounterItem item = new StepCounterItem();
        item.setDateTime(at(10, 0, 5));
        item.setSteps(1200);
        item.setGoalSteps(10000);
        // Storing the returned id on the item is what lets update find the row.
        item.setId((int) StepCounterDao.insert(item));

        item.setSteps(5400);
        assertEquals(1, StepCounterDao.update(item));

        assertEquals(5400, StepCounterDao.getByDate(at(10, 20, 0)).getSteps());
        // One minute before day 10 falls on day 9, which has no row.
        assertNull(StepCounterDao.getByDate(at(9, 23, 59)));
    }
}
