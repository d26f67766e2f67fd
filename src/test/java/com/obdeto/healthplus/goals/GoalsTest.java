/*
 * Tests the goals screen from the home's drawer. Before each test a current weight, a height and
 * an age are stored. Some tests store goals directly with storeGoal as Gson JSON of a given type
 * (1 weight loss, 2 weight gain, 3 water, 4 macros) and check what the screen shows. Others go
 * through the macro, water and weight goal screens and read the result back with stored, along
 * with flags in PreferenceStore. openGoals makes AsyncTasks run inline, so everything has loaded
 * when the home returns.
 */
package com.obdeto.healthplus.goals;

import static com.obdeto.healthplus.TestScreens.openFromTheDrawer;
import static com.obdeto.healthplus.TestScreens.opened;
import static com.obdeto.healthplus.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.GoalsItem;
import com.obdeto.healthplus.model.WeightTrackerItem;
import com.obdeto.healthplus.model.sub_model.MacroGoalItem;
import com.obdeto.healthplus.model.sub_model.WaterGoalItem;
import com.obdeto.healthplus.model.sub_model.WeightGoalItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.database.GoalsTable;
import app.database.WeightTrackerDao;
import com.google.gson.Gson;
import preferences.PreferenceStore;

/**
 * The goals from the home's drawer: the goals in force, and the macro, water and weight goals set
 * from there.
 */
@RunWith(RobolectricTestRunner.class)
public class GoalsTest {

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24 * 3600000L;

    /** A man of 35 and 180 cm, weighed at 80 kg an hour ago. */
    @Before
    public void storeTheUser() {
        // This entry is the current weight: the new weight-loss goal takes its start weight of 80
        // from it.
        WeightTrackerItem weight = new WeightTrackerItem();
        weight.setWeight(80f);
        weight.setDateTime(System.currentTimeMillis() - 3600000L);
        WeightTrackerDao.insert(weight);
        PreferenceStore.putFloat("height", 180f);
        PreferenceStore.putInt("age", 35);
    }

    /**
     * Wraps the item as JSON, serialised by its runtime class, in a GoalsItem of the given type
     * dated one day back.
     */
    private static void storeGoal(int type, Object item) {
        GoalsItem goal = new GoalsItem();
        goal.setGoalType(type);
        goal.setDateTime(System.currentTimeMillis() - DAY);
        goal.setGoalTypeItem(new Gson().toJson(item, item.getClass()));
        GoalsTable.insert(goal);
    }

    /**
     * Decodes the first stored goal of the type, or returns null when there is none.
     */
    private static <T> T stored(int type, Type itemType) {
        for (GoalsItem goal : GoalsTable.getAll()) {
            if (goal.getGoalType() == type) {
                return new Gson().fromJson(goal.getGoalTypeItem(), itemType);
            }
        }
        return null;
    }

    private static HealthAndFitnessActivity openGoals() {
        // Any AsyncTask run while the screen opens executes on the calling thread at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return openFromTheDrawer(R.id.navigation_goals);
    }

    /** Picks an entry of the button's menu: 0 weight loss, 1 weight gain, 2 water. */
    private static void pick(HealthAndFitnessActivity home, int index) {
        // The menu's first child holds the entries, and each entry's first child is the view that
        // gets clicked.
        ViewGroup entries = (ViewGroup) ((ViewGroup) home.findViewById(R.id.fab_menu)).getChildAt(0);
        ((ViewGroup) entries.getChildAt(index)).getChildAt(0).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theGoalsInForceAreShown() {
        MacroGoalItem macro = new MacroGoalItem();
        macro.setCalories(1800);
        macro.setFatGm(60f);
        storeGoal(4, macro);
        WaterGoalItem water = new WaterGoalItem();
        water.setWaterIntake(2.5f);
        storeGoal(3, water);
        WeightGoalItem loss = new WeightGoalItem();
        loss.setStartingWeight(82f);
        loss.setGoalWeight(75f);
        loss.setGoalDate(System.currentTimeMillis() + 30 * DAY);
        storeGoal(1, loss);
        // The water and weight flags are set along with the stored goals.
        PreferenceStore.putBoolean("water_goal_set", true);
        PreferenceStore.putBoolean("weight_goal_set", true);
        HealthAndFitnessActivity home = openGoals();

        assertEquals("1800 kcal", text(home, R.id.calories));
        assertEquals("60 g", text(home, R.id.fat));
        assertEquals("2.5 L", text(home, R.id.goal_water_intake));
        assertEquals(home.getString(R.string.title_weight_loss), text(home, R.id.goal_type));
        assertEquals("75 kg", text(home, R.id.goal_weight));
        assertEquals(View.VISIBLE, home.findViewById(R.id.weight_goal_card).getVisibility());
        // Nothing is left to add.
        assertEquals(View.GONE, home.findViewById(R.id.fab_menu).getVisibility());
    }

    @Test
    public void aReachedWeightGoalIsCelebratedAndANewOneOffered() {
        // The goal weight of 80 kg is the weight stored in storeTheUser, so the goal is already
        // reached.
        WeightGoalItem loss = new WeightGoalItem();
        loss.setStartingWeight(84f);
        loss.setGoalWeight(80f);
        loss.setGoalDate(System.currentTimeMillis() + 30 * DAY);
        storeGoal(1, loss);
        PreferenceStore.putBoolean("weight_goal_set", true);
        HealthAndFitnessActivity home = openGoals();

        // The goal card gives way to the achievement view, the add button offers to do it again,
        // and the weight-loss entry is visible. The flag stays set.
        assertEquals(View.GONE, home.findViewById(R.id.weight_goal_card).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.achievement_view).getVisibility());
        assertEquals(home.getString(R.string.label_do_it_again), text(home, R.id.add_goal));
        assertEquals(View.VISIBLE, ((ViewGroup) ((ViewGroup) home.findViewById(R.id.fab_menu)).getChildAt(0)).getChildAt(0).getVisibility());
        assertTrue(PreferenceStore.getBoolean("weight_goal_set", false));
    }

    @Test
    public void theSetWeightGoalOpensReadOnlyAndIsDeleted() {
        // A gain from 80 to 84 kg, with the preference naming the goal type as 2.
        WeightGoalItem gain = new WeightGoalItem();
        gain.setStartingWeight(80f);
        gain.setGoalWeight(84f);
        gain.setGoalDate(System.currentTimeMillis() + 30 * DAY);
        storeGoal(2, gain);
        PreferenceStore.putBoolean("weight_goal_set", true);
        PreferenceStore.putInt("weight_goal_type", 2);
        HealthAndFitnessActivity home = openGoals();
        home.findViewById(R.id.weight_goal_card).performClick();
        WeightGoalActivity goal = opened(home, WeightGoalActivity.class);

        // The saved goal opens with its weight shown but disabled.
        assertEquals("84", text(goal, R.id.goal_weight));
        assertFalse(goal.findViewById(R.id.goal_weight).isEnabled());
        // Deleting from the menu and confirming empties the goals table and clears the flag.
        goal.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        goal.dialog.findViewById(R.id.button_accept).performClick();
        assertEquals(new ArrayList<>(), GoalsTable.getAll());
        assertFalse(PreferenceStore.getBoolean("weight_goal_set", true));
    }

    @Test
    public void aMacroGoalIsStoredWithItsGrams() {
        HealthAndFitnessActivity home = openGoals();
        home.findViewById(R.id.macro_container).performClick();
        MacroGoalActivity macro = opened(home, MacroGoalActivity.class);

        // With no macro goal stored, the screen starts at 2000 kcal.
        assertEquals("2000", text(macro, R.id.calories));
        type(macro, R.id.calories, "2400");
        macro.findViewById(R.id.add_goal).performClick();

        MacroGoalItem stored = stored(4, MacroGoalItem.class);
        assertEquals(2400, stored.getCalories());
        // From 2400 kcal this gives 80 g of fat and 240 g of carbohydrate, which at 9 and 4 kcal a
        // gram equal 720 and 960 kcal, 30% and 40% of 2400.
        assertEquals(80f, stored.getFatGm(), 0f);
        assertEquals(240f, stored.getCarbGm(), 0f);
        assertTrue(macro.isFinishing());
    }

    @Test
    public void aSplitOtherThanAHundredPercentIsRefused() {
        // Built with no intent. A fat share of 40 makes the split add up to something other than
        // 100.
        MacroGoalActivity macro = Robolectric.buildActivity(MacroGoalActivity.class).setup().get();
        type(macro, R.id.fat, "40");
        macro.findViewById(R.id.add_goal).performClick();

        // Fat grams show "-", nothing is stored, and the screen stays open.
        assertEquals("-", text(macro, R.id.fat_gm));
        assertEquals(0, GoalsTable.getAll().size());
        assertFalse(macro.isFinishing());
    }

    @Test
    public void aWaterGoalIsStoredAndMarkedSet() {
        HealthAndFitnessActivity home = openGoals();
        // Entry 2 is the water goal.
        pick(home, 2);
        WaterGoalActivity water = opened(home, WaterGoalActivity.class);
        type(water, R.id.goal_water_intake, "3");
        water.findViewById(R.id.add_goal).performClick();

        WaterGoalItem stored = stored(3, WaterGoalItem.class);
        assertEquals(3f, stored.getWaterIntake(), 0f);
        // The stored unit is 0 for the value typed with no unit chosen.
        assertEquals(0, stored.getWaterIntakeUnit());
        assertTrue(PreferenceStore.getBoolean("water_goal_set", false));
    }

    @Test
    public void aWeightLossGoalIsStoredWithItsDailyCalories() {
        HealthAndFitnessActivity home = openGoals();
        pick(home, 0);
        WeightGoalActivity goal = opened(home, WeightGoalActivity.class);

        // 3 kg below the current weight in two weeks.
        assertEquals("77", text(goal, R.id.goal_weight));
        // Saving asks for confirmation first, and the goal is stored only after accept.
        goal.findViewById(R.id.add_goal).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();

        WeightGoalItem stored = stored(1, WeightGoalItem.class);
        assertEquals(80f, stored.getStartingWeight(), 0f);
        assertEquals(77f, stored.getGoalWeight(), 0f);
        assertTrue(PreferenceStore.getBoolean("weight_goal_set", false));
        // Maintenance at 77 kg (1725 kcal resting, moderately active) less 3 kg of 3850 kcal over 15 days.
        assertEquals(1903, ((MacroGoalItem) stored(4, MacroGoalItem.class)).getCalories());
    }

    @Test
    public void anUnreachableWeightGoalIsRefused() {
        // A weight-loss screen with a goal of 60 kg against the stored 80 kg.
        WeightGoalActivity goal = Robolectric.buildActivity(WeightGoalActivity.class,
                new Intent().putExtra("intent_type", 1)).setup().get();
        type(goal, R.id.goal_weight, "60");
        goal.findViewById(R.id.add_goal).performClick();

        // The refusal shows as the field's error, with no confirmation dialog and nothing stored.
        assertEquals(goal.getString(R.string.error_weight_goal_not_achievable),
                ((TextView) goal.findViewById(R.id.goal_weight)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(new ArrayList<>(), GoalsTable.getAll());
    }
}
