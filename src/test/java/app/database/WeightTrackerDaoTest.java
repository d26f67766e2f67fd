/*
 * Tests WeightTrackerDao's date-ordered queries and its edits by id. Rows are inserted out of date
 * order, and getLatest, getLatestBefore and getAll must order them by each entry's date time, not
 * by insertion. getLatestBefore leaves out an entry stamped exactly at the given time.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obdeto.healthplus.model.WeightTrackerItem;

import org.junit.Test;

import java.util.List;

public class WeightTrackerDaoTest extends DatabaseTestCase {

    private static WeightTrackerItem weight(float kg, long dateTime) {
        WeightTrackerItem item = new WeightTrackerItem();
        item.setWeight(kg);
        item.setDateTime(dateTime);
        return item;
    }

    @Test
    public void latestGoesByDateNotByOrderOfEntry() {
        WeightTrackerDao.insert(weight(80, at(12, 8, 0)));
        WeightTrackerDao.insert(weight(82, at(5, 8, 0)));
        WeightTrackerDao.insert(weight(81, at(9, 8, 0)));

        assertEquals(80f, WeightTrackerDao.getLatest().getWeight(), 0f);
        // At 08:00 on day 12, the entry stamped at that instant is excluded, which leaves 81 from
        // day 9.
        assertEquals(81f, WeightTrackerDao.getLatestBefore(at(12, 8, 0)).getWeight(), 0f);
        // Nothing is dated before the entry on day 5, so the result is null.
        assertNull(WeightTrackerDao.getLatestBefore(at(5, 8, 0)));
        List<WeightTrackerItem> all = WeightTrackerDao.getAll();
        // getAll runs oldest first: 82 from day 5 comes first and 80 from day 12 comes last.
        assertEquals(82f, all.get(0).getWeight(), 0f);
        assertEquals(80f, all.get(2).getWeight(), 0f);
    }

    @Test
    public void updateAndDeleteActOnTheRowWithThatId() {
        int id = (int) WeightTrackerDao.insert(weight(80, at(10, 8, 0)));
        WeightTrackerDao.insert(weight(79, at(11, 8, 0)));
        WeightTrackerItem edited = weight(78.5f, at(10, 8, 0));
        edited.setId(id);

        assertEquals(1, WeightTrackerDao.update(edited));
        // Before day 11, the edited entry on day 10 is the newest, so it shows 78.5.
        assertEquals(78.5f, WeightTrackerDao.getLatestBefore(at(11, 8, 0)).getWeight(), 0f);

        assertEquals(1, WeightTrackerDao.deleteById(id));
        // Only the entry on day 11 remains.
        assertEquals(1, WeightTrackerDao.count());
    }
}
