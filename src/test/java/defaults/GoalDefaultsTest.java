/*
 * Robolectric tests of GoalDefaults.getDefaultWaterGoal. With nothing stored it gives 2, a logged
 * weight changes the figure, and a stored goal of type 3 overrides both. The default_water_unit
 * preference sets the unit of the result, converting both the default and the stored goal.
 */
package defaults;

import static org.junit.Assert.assertEquals;

import com.obdeto.healthplus.model.GoalsItem;
import com.obdeto.healthplus.model.WeightTrackerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.GoalsTable;
import app.database.WeightTrackerDao;
import app.util2.UnitConverter;
import preferences.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class GoalDefaultsTest {

    @Test
    public void waterGoalIsTheSetGoalElseHalfTheBodyWeightInOunces() {
        // With no weight and no goal stored, the default is 2.
        assertEquals(2f, GoalDefaults.getDefaultWaterGoal(System.currentTimeMillis()).getWaterIntake(), 0f);

        WeightTrackerItem weight = new WeightTrackerItem();
        weight.setWeight(160);
        weight.setWeightUnit(1);
        // Dated a minute before the time that is passed in, so the entry counts for that time.
        weight.setDateTime(System.currentTimeMillis() - 60000);
        WeightTrackerDao.insert(weight);
        // Half of 160 is 80 fluid ounces, which is about 2.366 liters.
        assertEquals(2.366f, GoalDefaults.getDefaultWaterGoal(System.currentTimeMillis()).getWaterIntake(), 0.001f);

        GoalsItem goal = new GoalsItem();
        goal.setGoalType(3);
        // The expected 3 below equals field a of this JSON.
        goal.setGoalTypeItem("{\"a\":3.0,\"b\":0}");
        goal.setDateTime(System.currentTimeMillis() - 60000);
        GoalsTable.insert(goal);
        // The stored goal takes the place of the figure derived from weight.
        assertEquals(3f, GoalDefaults.getDefaultWaterGoal(System.currentTimeMillis()).getWaterIntake(), 0f);
    }

    @Test
    public void waterGoalIsGivenInTheUsersWaterUnit() {
        PreferenceStore.putInt("default_water_unit", 1);
        // With unit 1 set, the default 2 comes back converted by litersToFluidOunces.
        assertEquals(UnitConverter.litersToFluidOunces(2f), GoalDefaults.getDefaultWaterGoal(System.currentTimeMillis()).getWaterIntake(), 0.001f);

        GoalsItem goal = new GoalsItem();
        goal.setGoalType(3);
        goal.setGoalTypeItem("{\"a\":3.0,\"b\":0}");
        goal.setDateTime(System.currentTimeMillis() - 60000);
        GoalsTable.insert(goal);
        // The result reports unit 1, and the goal's 3 is converted in the same way.
        assertEquals(1, GoalDefaults.getDefaultWaterGoal(System.currentTimeMillis()).getWaterIntakeUnit());
        assertEquals(UnitConverter.litersToFluidOunces(3f), GoalDefaults.getDefaultWaterGoal(System.currentTimeMillis()).getWaterIntake(), 0.001f);
    }
}
