/*
 * Robolectric tests of the weight tracker. Each test stores a user of 180 cm and 80 kg, then works
 * through the weight DAO, the goals table and the preference store while the tracker fragment, the
 * add screen and the update screen are opened and clicked. The fragment is reached from the home
 * drawer with AsyncTasks run inline. The add and update screens are either started from the
 * tracker or built directly. The checks cover the history order, percentage change, plotted chart
 * values, body mass index, goal achievement, delete rules and the chosen unit.
 */
package com.obdeto.healthplus.health.weight;

import static com.obdeto.healthplus.TestScreens.openFromTheDrawer;
import static com.obdeto.healthplus.TestScreens.opened;
import static com.obdeto.healthplus.TestScreens.tap;
import static com.obdeto.healthplus.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.droidinfinity.commonutilities.widgets.advanced.ScaleView;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.GoalsItem;
import com.obdeto.healthplus.model.UserDetailsItem;
import com.obdeto.healthplus.model.WeightTrackerItem;
import com.obdeto.healthplus.model.sub_model.WeightGoalItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.database.GoalsTable;
import app.database.UserDetailsDao;
import app.database.WeightTrackerDao;
import com.google.gson.Gson;
import preferences.PreferenceStore;

/**
 * The weight tracker from the home's drawer: the history and trends of the stored weights, a new
 * entry from its button and an entry opened from the history.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightTrackerTest {

    private static final long DAY = 24 * 3600000L;

    /** A man of 180 cm who weighed 80 kg when last weighed, as the create-user screen leaves him. */
    @Before
    public void storeTheUser() {
        UserDetailsItem user = new UserDetailsItem();
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -35);
        user.setDateOfBirth(born.getTimeInMillis());
        user.setDisplayName("Tom");
        user.setWeight(80f);
        user.setHeight(180f);
        UserDetailsDao.insert(user);
        // The latest weight is also kept under the weight preference. Later tests expect it to
        // follow a new entry and to return to the remaining entry after a delete.
        PreferenceStore.putFloat("weight", 80f);
        PreferenceStore.putFloat("height", 180f);
    }

    /**
     * Stores one entry with the previous weight the caller gives. The first entry of a history
     * passes 0.
     */
    private static void weigh(float kg, float previous, long dateTime) {
        WeightTrackerItem item = new WeightTrackerItem();
        item.setWeight(kg);
        item.setPreviousWeight(previous);
        item.setDateTime(dateTime);
        WeightTrackerDao.insert(item);
    }

    private static HealthAndFitnessActivity openWeightTracker() {
        // AsyncTasks run on the calling thread, so the tracker's history and charts are filled
        // when the drawer hands back the home.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return openFromTheDrawer(R.id.navigation_weight_tracker);
    }

    /** The weights a chart plots; the chart stand-in keeps no public getter of its data. */
    private static List<Float> plotted(Chart chart) throws Exception {
        // Chart keeps its data in the private field mData, which is read here by reflection;
        // getDeclaredField throws if the field is absent, failing the test. Only the first data
        // set's Y values are collected, in entry order.
        Field data = Chart.class.getDeclaredField("mData");
        data.setAccessible(true);
        List<Float> values = new ArrayList<>();
        for (Entry entry : ((ChartData) data.get(chart)).getDataSets().get(0).getValues()) {
            values.add(entry.getY());
        }
        return values;
    }

    @Test
    public void theHistoryListsTheNewestFirstAndTheTrendsPlotEveryWeight() throws Exception {
        long now = System.currentTimeMillis();
        // 80 kg two days ago, then 78 kg yesterday with 80 as its previous weight.
        weigh(80f, 0f, now - 2 * DAY);
        weigh(78f, 80f, now - DAY);
        HealthAndFitnessActivity home = openWeightTracker();

        assertEquals(2, ((ViewPager) home.findViewById(R.id.sliding_pager)).getAdapter().getCount());
        RecyclerView history = home.findViewById(R.id.list_view);
        assertEquals(2, history.getAdapter().getItemCount());
        View newest = history.getChildAt(0);
        assertEquals("78 kg", ((TextView) newest.findViewById(R.id.weight)).getText().toString());
        // The change is measured against the previous weight: (78 − 80) / 80 = −2.5 %.
        assertEquals("-2.5 %", ((TextView) newest.findViewById(R.id.percentage_change)).getText().toString());

        // The day chart plots the weights oldest first.
        assertEquals(List.of(80f, 78f), plotted(home.findViewById(R.id.day_chart)));
        assertEquals("78 kg", text(home, R.id.minimum));
        assertEquals("80 kg", text(home, R.id.maximum));
    }

    @Test
    public void aNewEntryIsStoredWithItsBodyMassIndex() {
        weigh(80f, 0f, System.currentTimeMillis() - DAY);
        HealthAndFitnessActivity home = openWeightTracker();
        home.findViewById(R.id.add_record).performClick();
        // The add button starts the add screen, which the test then drives directly.
        AddWeightActivity add = opened(home, AddWeightActivity.class);

        // The previous weight is shown as 80 with no decimals. Moving the scale to 78 gives the
        // same −2.5 % as in the history.
        assertEquals("80", text(add, R.id.previous_weight));
        ((ScaleView) add.findViewById(R.id.weight_scale)).setValueNotify(78f);
        assertEquals("-2.5 %", text(add, R.id.percentage_change));
        // Then typed into the field, which leaves the scale where it was.
        ((TextView) add.findViewById(R.id.new_weight)).setText("81");
        add.findViewById(R.id.add_weight).performClick();

        assertEquals(2, WeightTrackerDao.count());
        WeightTrackerItem stored = WeightTrackerDao.getLatest();
        assertEquals(81f, stored.getWeight(), 0f);
        assertEquals(80f, stored.getPreviousWeight(), 0f);
        // 81 kg at 1.8 m, as shown with one decimal.
        assertEquals(25f, stored.getBodyMassIndex(), 0f);
        // The weight preference now holds the new entry's 81.
        assertEquals(81f, PreferenceStore.getFloat("weight", 0), 0f);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Back in the tracker, the history shows the new entry.
        shadowOf(home).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        // The result is handed back to the home, and after the idle the tracker's history holds
        // both entries.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.list_view)).getAdapter().getItemCount());
    }

    @Test
    public void anImplausibleWeightIsRefused() {
        // The screen is built directly with no stored entry. A weight of 500 gets an error on the
        // field, nothing is stored and the screen stays open.
        AddWeightActivity add = Robolectric.buildActivity(AddWeightActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.new_weight)).setText("500");
        add.findViewById(R.id.add_weight).performClick();

        assertNotNull(((TextView) add.findViewById(R.id.new_weight)).getError());
        assertEquals(0, WeightTrackerDao.count());
        assertFalse(add.isFinishing());
    }

    @Test
    public void reachingTheWeightGoalMarksItAchieved() {
        GoalsItem goal = new GoalsItem();
        // A goal of type 1 whose details are a WeightGoalItem written as JSON: from 82 kg down to
        // 79 kg, due 30 days ahead. The weight_goal_set preference is set along with it.
        goal.setGoalType(1);
        goal.setDateTime(System.currentTimeMillis() - DAY);
        WeightGoalItem loss = new WeightGoalItem();
        loss.setStartingWeight(82f);
        loss.setGoalWeight(79f);
        loss.setGoalDate(System.currentTimeMillis() + 30 * DAY);
        goal.setGoalTypeItem(new Gson().toJson(loss, WeightGoalItem.class));
        GoalsTable.insert(goal);
        PreferenceStore.putBoolean("weight_goal_set", true);
        AddWeightActivity add = Robolectric.buildActivity(AddWeightActivity.class).setup().get();
        ((ScaleView) add.findViewById(R.id.weight_scale)).setValueNotify(78f);
        // Saving 78, below the 79 kg target, marks the stored goal achieved.
        add.findViewById(R.id.add_weight).performClick();

        assertTrue(GoalsTable.getAll().get(0).isGoalAchieved());
    }

    @Test
    public void anOpenedEntryIsEditedAndDeleted() {
        long now = System.currentTimeMillis();
        weigh(80f, 0f, now - 2 * DAY);
        weigh(78f, 80f, now - DAY);
        HealthAndFitnessActivity home = openWeightTracker();
        RecyclerView history = home.findViewById(R.id.list_view);
        // Row 0 is the newest entry, 78 kg, so the update screen shows 78.
        tap(history, 0);
        UpdateWeightActivity update = opened(home, UpdateWeightActivity.class);

        assertEquals("78", text(update, R.id.new_weight));
        ((TextView) update.findViewById(R.id.new_weight)).setText("77.5");
        ((TextView) update.findViewById(R.id.notes)).setText("after the holidays");
        update.findViewById(R.id.update_weight).performClick();
        WeightTrackerItem edited = WeightTrackerDao.getLatest();
        assertEquals(77.5f, edited.getWeight(), 0f);
        // 77.5 / 3.24 = 23.92, stored as 23.9 at one decimal.
        assertEquals(23.9f, edited.getBodyMassIndex(), 0f);
        assertEquals("after the holidays", edited.getNotes());

        // A fresh update screen is built with the edited entry in order to delete it. The accept
        // button of the confirmation dialog removes the entry.
        update = Robolectric.buildActivity(UpdateWeightActivity.class,
                new Intent().putExtra("intent_item", edited)).setup().get();
        update.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        update.dialog.findViewById(R.id.button_accept).performClick();
        assertEquals(1, WeightTrackerDao.count());
        // One entry of 80 kg is left, and the weight preference returns to it.
        assertEquals(80f, PreferenceStore.getFloat("weight", 0), 0f);
        assertTrue(update.isFinishing());
    }

    @Test
    public void theLastEntryIsNotDeleted() {
        weigh(80f, 0f, System.currentTimeMillis() - DAY);
        UpdateWeightActivity update = Robolectric.buildActivity(UpdateWeightActivity.class,
                new Intent().putExtra("intent_item", WeightTrackerDao.getLatest())).setup().get();
        // With a single entry left, the delete action removes nothing and the screen stays open.
        update.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));

        assertEquals(1, WeightTrackerDao.count());
        assertFalse(update.isFinishing());
    }

    @Test
    public void reselectingTheShownUnitKeepsTheWeight() {
        AddWeightActivity first = Robolectric.buildActivity(AddWeightActivity.class).setup().get();
        ((Spinner) first.findViewById(R.id.new_weight_unit)).onItemClick(null, null, 1, 1);
        // The first screen picks the unit at position 1 and is closed without saving.
        first.finish();
        // A new screen shows kg again; picking kg must leave the 80 kg as it is.
        AddWeightActivity add = Robolectric.buildActivity(AddWeightActivity.class).setup().get();
        ((Spinner) add.findViewById(R.id.new_weight_unit)).onItemClick(null, null, 0, 0);
        // Nothing is typed, so the save stores the weight the screen opened with, and unit index 0
        // is kept as the entry's unit.
        add.findViewById(R.id.add_weight).performClick();

        assertEquals(80f, WeightTrackerDao.getLatest().getWeight(), 0f);
        assertEquals(0, WeightTrackerDao.getLatest().getWeightUnit());
    }
}
