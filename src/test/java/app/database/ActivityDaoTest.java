/*
 * Exercises ActivityDao against a fresh database for each test. It covers listing a day's
 * activities newest first, the per-day minute cap checked by canFitActivity, and update and delete
 * by the id that insertActivityWithEvent returns. Each test inserts rows built by the activity
 * helper and reads them back through the day query, so the results depend on the day taken from
 * the timestamp passed in, not on the order of insertion.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdeto.healthplus.model.ActivityItem;

import org.junit.Test;

import java.util.List;

public class ActivityDaoTest extends DatabaseTestCase {

    /**
     * Builds an unsaved item with calories fixed at five per minute, so 30 minutes gives 150; no
     * test asserts calories.
     */
    private static ActivityItem activity(String name, int minutes, long dateTime) {
        ActivityItem item = new ActivityItem();
        item.setActivityName(name);
        item.setMinutesPerformed(minutes);
        item.setCaloriesBurned(minutes * 5);
        item.setDateTime(dateTime);
        return item;
    }

    @Test
    public void dayListsItsActivitiesNewestFirst() {
        ActivityDao.insertActivityWithEvent(activity("walk", 30, at(10, 8, 0)));
        ActivityDao.insertActivityWithEvent(activity("swim", 45, at(10, 18, 0)));
        ActivityDao.insertActivityWithEvent(activity("run", 20, at(11, 7, 0)));

        // Any time on day 10 selects the whole day: noon picks up the 08:00 walk and the 18:00
        // swim but not the run on day 11.
        List<ActivityItem> day = ActivityDao.getActivitiesForDay(at(10, 12, 0));

        assertEquals(2, day.size());
        assertEquals("swim", day.get(0).getActivityName());
        assertEquals("walk", day.get(1).getActivityName());
    }

    @Test
    public void aDayHoldsAtMost1440MinutesNotCountingTheEntryBeingEdited() {
        // 1380 minutes leaves exactly 60 of the day's 1440.
        int id = (int) ActivityDao.insertActivityWithEvent(activity("hike", 1380, at(10, 1, 0)));

        // An excluded id of 0 counts every stored row: 1380 + 60 = 1440 fits, but 1380 + 61 = 1441
        // does not.
        assertTrue(ActivityDao.canFitActivity(at(10, 12, 0), 60, 0));
        assertFalse(ActivityDao.canFitActivity(at(10, 12, 0), 61, 0));
        // Excluding the hike's own id drops its 1380 minutes, so a full 1440 fits, as when that
        // entry is being edited.
        assertTrue(ActivityDao.canFitActivity(at(10, 12, 0), 1440, id));
    }

    @Test
    public void updateAndDeleteActOnTheRowWithThatId() {
        int id = (int) ActivityDao.insertActivityWithEvent(activity("row", 30, at(10, 8, 0)));
        ActivityItem edited = activity("row", 50, at(10, 9, 0));
        edited.setId(id);

        // update returns the number of rows changed; the edit also moves the time from 08:00 to
        // 09:00 on the same day.
        assertEquals(1, ActivityDao.updateActivity(edited));
        assertEquals(50, ((ActivityItem) ActivityDao.getActivitiesForDay(at(10, 9, 0)).get(0)).getMinutesPerformed());

        // deleteById also returns the count of rows removed, and the day is empty afterwards.
        assertEquals(1, ActivityDao.deleteById(id));
        assertTrue(ActivityDao.getActivitiesForDay(at(10, 9, 0)).isEmpty());
    }
}
