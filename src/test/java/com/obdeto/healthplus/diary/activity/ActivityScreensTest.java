/*
 * Builds each activity screen straight from an intent, without the diary, and then checks the
 * database. searchFor opens the search for today with an intent_type, runs a query and taps the
 * first result. With intent_type 1 the search hands back the picked item and stores nothing; with
 * 0 it opens the dialog whose start_new leads to live recording. Calorie figures follow 333 kcal
 * per 100 minutes, rounded, so 30 minutes give 100.
 */
package com.obdeto.healthplus.diary.activity;

import static com.obdeto.healthplus.TestScreens.idle;
import static com.obdeto.healthplus.TestScreens.tap;
import static com.obdeto.healthplus.diary.DiaryTestSupport.pickDuration;
import static com.obdeto.healthplus.diary.DiaryTestSupport.storeActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.droidinfinity.commonutilities.widgets.advanced.SearchView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.TestClock;
import com.obdeto.healthplus.model.ActivityItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import app.database.ActivityDao;

/**
 * Rules of the activity screens: a second log of an exercise on the same day, a renamed custom
 * activity, the search as a picker for other screens, and an activity recorded as it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityScreensTest {

    @Rule public final TestClock clock = new TestClock();

    private static List<ActivityItem> today() {
        return ActivityDao.getActivitiesForDay(System.currentTimeMillis());
    }

    /**
     * The tap comes before the return, so in picker mode the screen the test receives is already
     * finishing.
     */
    private static SearchActivityActivity searchFor(String query, int intentType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivityActivity.class)
                .putExtra("intent_date", Calendar.getInstance()).putExtra("intent_type", intentType);
        SearchActivityActivity search = Robolectric.buildActivity(SearchActivityActivity.class, intent).setup().get();
        ((SearchView) search.findViewById(R.id.search_view)).setQuery(query, true);
        idle();
        tap(search.findViewById(R.id.activity_list), 0);
        return search;
    }

    @Test
    public void theSameExerciseLoggedAgainThatDayAddsToTheFirstEntry() {
        // The first Yoga entry: 45 minutes and 150 kcal, two hours before now.
        storeActivity("Yoga", 45, 150, false, System.currentTimeMillis() - 7200000L);
        // The add screen gets Yoga as intent_item, with the same name as the stored entry and
        // timed now.
        ActivityItem yoga = new ActivityItem(108, "Yoga", 333, "yoga");
        yoga.setDateTime(System.currentTimeMillis());
        AddActivityActivity add = Robolectric.buildActivity(AddActivityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddActivityActivity.class).putExtra("intent_item", yoga)).setup().get();
        pickDuration(add, 0, 30);
        // Logging 30 more minutes of the same exercise on the same day merges into one row of 45 +
        // 30 = 75 minutes and 150 + 100 = 250 kcal.
        add.findViewById(R.id.add_update_activity).performClick();

        assertEquals(1, today().size());
        assertEquals(75, today().get(0).getMinutesPerformed());
        assertEquals(250, today().get(0).getCaloriesBurned());
    }

    @Test
    public void aRenamedCustomActivityIsStoredUnderItsNewName() {
        storeActivity("Canoe", 30, 200, true, System.currentTimeMillis() - 7200000L);
        // The edit screen gets the stored row read back from today, so saving changes that row
        // rather than adding another.
        UpdateUserActivityActivity edit = Robolectric.buildActivity(UpdateUserActivityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateUserActivityActivity.class).putExtra("intent_item", today().get(0))).setup().get();
        ((TextView) edit.findViewById(R.id.activity_name)).setText("Kayaking");
        edit.findViewById(R.id.add_update_activity).performClick();

        assertEquals("Kayaking", today().get(0).getActivityName());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void asAPickerTheSearchHandsBackTheTappedActivityAndLogsNothing() {
        // intent_type 1 makes the search act as a picker.
        SearchActivityActivity search = searchFor("rowing", 1);

        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The tapped activity comes back in the result intent as its intent_item.
        assertEquals("Rowing", ((ActivityItem) shadowOf(search).getResultIntent().getParcelableExtra("intent_item")).getActivityName());
        assertTrue(today().isEmpty());
    }

    @Test
    public void anActivityStartedNowIsStoredWithTheTimeItTook() {
        SearchActivityActivity search = searchFor("yoga", 0);
        // start_new starts RecordLiveActivityActivity for result with the chosen exercise.
        search.dialog.findViewById(R.id.start_new).performClick();
        Intent toRecord = shadowOf(search).getNextStartedActivityForResult().intent;
        RecordLiveActivityActivity record = Robolectric.buildActivity(RecordLiveActivityActivity.class, toRecord).setup().get();
        // Advancing the looper 30 minutes runs the recorder's timer, which shows hours, minutes
        // and seconds.
        shadowOf(record.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals("00 : 30 : 00", ((TextView) record.findViewById(R.id.time_performed)).getText().toString());
        record.findViewById(R.id.add_update_activity).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        assertEquals(30, today().get(0).getMinutesPerformed());
        // The recorded 30 minutes give 100 kcal at Yoga's rate.
        assertEquals(100, today().get(0).getCaloriesBurned());
    }
}
