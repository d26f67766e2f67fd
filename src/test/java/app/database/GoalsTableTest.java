/*
 * Tests how GoalsTable picks the goal in force for a type at a given time, and how achievement
 * flags change. In these cases getLatestGoal returns the newest goal of that type dated strictly
 * before the time, or null when there is none, and it ignores other types. The second test shows
 * that a newly inserted goal reads as not achieved, and that markAchieved and updateGoalItem each
 * change only the row with their id.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obdeto.healthplus.model.GoalsItem;

import org.junit.Test;

public class GoalsTableTest extends DatabaseTestCase {

    /**
     * The JSON payload is opaque here; the tests only compare it as a string.
     */
    private static GoalsItem goal(int type, String json, long dateTime) {
        GoalsItem item = new GoalsItem();
        item.setGoalType(type);
        item.setGoalTypeItem(json);
        item.setDateTime(dateTime);
        item.setGoalAchieved(true);
        return item;
    }

    @Test
    public void theGoalInForceIsTheNewestOfItsTypeSetBeforeTheDate() {
        GoalsTable.insert(goal(3, "{\"a\":2.0}", at(1, 9, 0)));
        GoalsTable.insert(goal(3, "{\"a\":2.5}", at(8, 9, 0)));
        GoalsTable.insert(goal(4, "{\"a\":1800}", at(9, 9, 0)));

        assertEquals("{\"a\":2.5}", GoalsTable.getLatestGoal(3, at(10, 0, 0)).getGoalTypeItem());
        // At exactly 09:00 on day 8, the goal set at that instant is not yet in force, so day 1's
        // goal is returned.
        assertEquals("{\"a\":2.0}", GoalsTable.getLatestGoal(3, at(8, 9, 0)).getGoalTypeItem());
        // No goal of type 3 precedes day 1's, so the result is null.
        assertNull(GoalsTable.getLatestGoal(3, at(1, 9, 0)));
    }

    @Test
    public void newGoalsStartUnachievedAndChangeOnlyByTheirId() {
        int first = (int) GoalsTable.insert(goal(1, "{\"a\":70}", at(1, 9, 0)));
        int second = (int) GoalsTable.insert(goal(1, "{\"a\":75}", at(2, 9, 0)));
        // The helper sets achieved to true, yet the stored goal reads as unachieved.
        assertFalse(GoalsTable.getLatestGoal(1, at(3, 0, 0)).isGoalAchieved());

        GoalsTable.markAchieved(first);
        GoalsItem edited = goal(1, "{\"a\":72}", at(2, 9, 0));
        edited.setId(second);
        GoalsTable.updateGoalItem(edited);

        // Asking at 00:00 on day 2 returns the first goal, which markAchieved flagged.
        assertTrue(GoalsTable.getLatestGoal(1, at(2, 0, 0)).isGoalAchieved());
        GoalsItem latest = GoalsTable.getLatestGoal(1, at(3, 0, 0));
        // updateGoalItem changed the second goal's payload but left it unachieved.
        assertFalse(latest.isGoalAchieved());
        assertEquals("{\"a\":72}", latest.getGoalTypeItem());
    }
}
