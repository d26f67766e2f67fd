/*
 * Walks the activity screens in the order the diary starts them. Each step builds the next screen
 * from the intent the previous one started for result and acts on it; the results are then handed
 * back out with returnResult. The tests check two things: the stored rows, read through
 * ActivityDao for today, and the first row of the activity card in the day list.
 */
package com.obdeto.healthplus.diary.activity;

import static com.obdeto.healthplus.TestScreens.idle;
import static com.obdeto.healthplus.TestScreens.returnResult;
import static com.obdeto.healthplus.TestScreens.tap;
import static com.obdeto.healthplus.TestScreens.text;
import static com.obdeto.healthplus.diary.DiaryFragmentTest.ACTIVITY;
import static com.obdeto.healthplus.diary.DiaryFragmentTest.card;
import static com.obdeto.healthplus.diary.DiaryFragmentTest.expand;
import static com.obdeto.healthplus.diary.DiaryFragmentTest.openDiary;
import static com.obdeto.healthplus.diary.DiaryTestSupport.pickDuration;
import static com.obdeto.healthplus.diary.DiaryTestSupport.storeActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.droidinfinity.commonutilities.widgets.advanced.SearchView;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.TestClock;
import com.obdeto.healthplus.model.ActivityItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

import app.database.ActivityDao;

/**
 * The activity log, from the diary's day view: an exercise found in the search, a custom
 * activity, and a logged one edited and deleted from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLogTest {

    @Rule public final TestClock clock = new TestClock();

    /**
     * Opens the floating menu through its second child, then clicks a nested view reached by child
     * indexes inside the first child. The index path depends on the menu's layout. Returns the
     * search intent it starts, together with its request code.
     */
    private static IntentForResult addActivityFromTheDiary(HealthAndFitnessActivity home) {
        ViewGroup menu = home.findViewById(R.id.fab_menu);
        menu.getChildAt(1).performClick();
        ((ViewGroup) ((ViewGroup) menu.getChildAt(0)).getChildAt(2)).getChildAt(1).performClick();
        return shadowOf(home).getNextStartedActivityForResult();
    }

    /**
     * Reads today's activities straight from the database, so the checks do not depend on what the
     * list shows.
     */
    private static List<ActivityItem> today() {
        return ActivityDao.getActivitiesForDay(System.currentTimeMillis());
    }

    private static View firstLoggedRow(HealthAndFitnessActivity home) {
        return expand(card(home, ACTIVITY), R.id.activity_list).getChildAt(0);
    }

    @Test
    public void anExerciseFoundInTheSearchIsLoggedAndListedForTheDay() {
        HealthAndFitnessActivity home = openDiary();
        IntentForResult toSearch = addActivityFromTheDiary(home);
        // The search screen is built from the intent the diary started, so its result can later go
        // back to the diary.
        SearchActivityActivity search = Robolectric.buildActivity(SearchActivityActivity.class, toSearch.intent).setup().get();
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("yoga", true);
        idle();
        // Tapping the first result of the yoga query opens the dialog whose log_older button is
        // clicked next.
        tap(search.findViewById(R.id.activity_list), 0);
        search.dialog.findViewById(R.id.log_older).performClick();
        IntentForResult toAdd = shadowOf(search).getNextStartedActivityForResult();
        AddActivityActivity add = Robolectric.buildActivity(AddActivityActivity.class, toAdd.intent).setup().get();
        // Picks 45 minutes. The calories field follows the duration, giving 333 × 45 / 100 =
        // 149.85, which is shown rounded as 150.
        pickDuration(add, 0, 45);
        // Yoga burns 333 kcal in 100 minutes.
        assertEquals("150", ((TextView) add.findViewById(R.id.calories_burned)).getText().toString());
        add.findViewById(R.id.add_update_activity).performClick();
        // Results go back innermost first: add to search, then search to the diary, so the diary's
        // result comes last and its list can show the new row.
        returnResult(add, search, toAdd.intent);
        returnResult(search, home, toSearch.intent);

        // The stored row keeps the picked 45 minutes and the 150 kcal shown on the add screen.
        ActivityItem logged = today().get(0);
        assertEquals("Yoga", logged.getActivityName());
        assertEquals(45, logged.getMinutesPerformed());
        assertEquals(150, logged.getCaloriesBurned());
        assertEquals("Yoga", text(firstLoggedRow(home), R.id.activity_name));
    }

    @Test
    public void aCustomActivityIsLoggedAndListedForTheDay() {
        HealthAndFitnessActivity home = openDiary();
        IntentForResult toSearch = addActivityFromTheDiary(home);
        SearchActivityActivity search = Robolectric.buildActivity(SearchActivityActivity.class, toSearch.intent).setup().get();
        // create_activity opens the custom activity screen without using the search results.
        search.findViewById(R.id.create_activity).performClick();
        IntentForResult toCreate = shadowOf(search).getNextStartedActivityForResult();
        AddUserActivityActivity create = Robolectric.buildActivity(AddUserActivityActivity.class, toCreate.intent).setup().get();
        ((TextView) create.findViewById(R.id.activity_name)).setText("Canoeing");
        // 1 hour 30 minutes is stored as 90 minutes and shown as 01 : 30.
        pickDuration(create, 1, 30);
        ((TextView) create.findViewById(R.id.calories_burned)).setText("420");
        create.findViewById(R.id.add_update_activity).performClick();
        returnResult(create, search, toCreate.intent);
        returnResult(search, home, toSearch.intent);

        ActivityItem logged = today().get(0);
        assertEquals("Canoeing", logged.getActivityName());
        assertTrue(logged.isUserCreatedActivity());
        assertEquals(90, logged.getMinutesPerformed());
        assertEquals(420, logged.getCaloriesBurned());
        View row = firstLoggedRow(home);
        assertEquals("Canoeing", text(row, R.id.activity_name));
        assertEquals("01 : 30", text(row, R.id.time_performed));
    }

    @Test
    public void aLoggedActivityIsEditedAndDeletedFromItsRow() {
        // A Yoga entry of 45 minutes and 150 kcal, two hours (7200000 ms) before now.
        storeActivity("Yoga", 45, 150, false, System.currentTimeMillis() - 7200000L);
        HealthAndFitnessActivity home = openDiary();

        // Tapping the logged row starts UpdateActivityActivity for result with that row.
        tap(expand(card(home, ACTIVITY), R.id.activity_list), 0);
        Intent toEdit = shadowOf(home).getNextStartedActivityForResult().intent;
        UpdateActivityActivity edit = Robolectric.buildActivity(UpdateActivityActivity.class, toEdit).setup().get();
        // A new duration of one hour. Calories are recomputed for it, so 150 kcal for 45 minutes
        // becomes 200 for 60.
        pickDuration(edit, 1, 0);
        edit.findViewById(R.id.add_update_activity).performClick();
        returnResult(edit, home, toEdit);
        assertEquals(60, today().get(0).getMinutesPerformed());
        assertEquals(200, today().get(0).getCaloriesBurned());
        assertEquals("01 : 00", text(firstLoggedRow(home), R.id.time_performed));

        // The list was already opened by firstLoggedRow just above, so its row is tapped without
        // clicking expand_collapse again.
        tap(card(home, ACTIVITY).findViewById(R.id.activity_list), 0);
        Intent toDelete = shadowOf(home).getNextStartedActivityForResult().intent;
        UpdateActivityActivity delete = Robolectric.buildActivity(UpdateActivityActivity.class, toDelete).setup().get();
        // action_delete only opens a confirmation dialog; the row is removed when button_accept is
        // clicked.
        delete.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        delete.dialog.findViewById(R.id.button_accept).performClick();
        idle();
        returnResult(delete, home, toDelete);
        assertTrue(today().isEmpty());
        // Once the day has no activity, the card shows recommendation_layout.
        assertEquals(View.VISIBLE, card(home, ACTIVITY).findViewById(R.id.recommendation_layout).getVisibility());
    }
}
