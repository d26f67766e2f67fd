/*
 * Checks the reminder list opened from the home drawer. Adding a weight reminder through
 * AddReminderActivity stores it, schedules its alarm, and shows it as a row once the home receives
 * the result. A second weight reminder is refused with a toast. Thirteen hourly water reminders
 * collapse into one row whose delete removes them all. Each screen is built by hand from the
 * intent the previous one recorded, with AsyncTasks running inline and the TestClock rule fixing
 * the time.
 */
package com.obdeto.healthplus.settings;

import static com.obdeto.healthplus.TestScreens.idle;
import static com.obdeto.healthplus.TestScreens.openFromTheDrawer;
import static com.obdeto.healthplus.TestScreens.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.TestClock;
import com.obdeto.healthplus.model.ReminderItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.database.ReminderDao;

/** The reminder list from the home's drawer (local time 12:00), and the reminders added from it. */
@RunWith(RobolectricTestRunner.class)
public class RemindersFragmentTest {

    @Rule public final TestClock clock = new TestClock();
    private HealthAndFitnessActivity home;

    @Before
    public void asyncTasksRunAtOnce() {
        // Runs before each test so that list loads done in AsyncTasks finish before the assertions
        // read the views.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void openReminders() {
        home = openFromTheDrawer(R.id.navigation_reminders);
    }

    private RecyclerView list() {
        RecyclerView list = home.findViewById(R.id.list_view);
        // Views get no real layout pass here, so the list is measured and laid out at a fixed 600
        // by 1200. This makes the RecyclerView bind rows that getChildAt can return.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        return list;
    }

    private Intent openAddScreen() {
        home.findViewById(R.id.add_record).performClick();
        // performClick only records the start, so the recorded intent is checked to be for the add
        // screen before a test builds that activity from it.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AddReminderActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void aWeightReminderAddedFromTheListIsStoredArmedAndListed() {
        openReminders();
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_state).getVisibility());
        Intent started = openAddScreen();
        AddReminderActivity add = Robolectric.buildActivity(AddReminderActivity.class, started).setup().get();
        add.findViewById(R.id.time_view).performClick();
        // Sets 19:15 in the time picker dialog that the time_view click opened, found under the
        // tag TIME_PICKER.
        pickTime(add, "TIME_PICKER", 19, 15);
        add.findViewById(R.id.add_record).performClick();

        assertTrue(add.isFinishing());
        List<ReminderItem> weight = ReminderDao.getRemindersByType(ReminderItem.REMINDER_TYPE_WEIGHT);
        assertEquals(1, weight.size());
        assertEquals(19, weight.get(0).getHour());
        assertEquals(15, weight.get(0).getMinute());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm's PendingIntent is unwrapped to the intent it would fire; the
        // -1 default makes a missing alarm_hour extra fail.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(19, alarm.getIntExtra("alarm_hour", -1));

        // The add screen runs as a separate activity, so its OK result is handed back to the home
        // by hand, and that is what refreshes the list.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);
        idle();
        View row = list().getChildAt(0);
        assertEquals(home.getString(R.string.label_weight), ((TextView) row.findViewById(R.id.reminder_type)).getText().toString());
        // Hour and minute are joined by " : ", so 19 and 15 read as "19 : 15".
        assertEquals("19 : 15", ((TextView) row.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void aSecondWeightReminderIsRefused() {
        ReminderItem stored = new ReminderItem();
        stored.setReminderType(ReminderItem.REMINDER_TYPE_WEIGHT);
        stored.setHour(8);
        // A stored weight reminder is enough for the add screen to refuse another, even though no
        // time is picked there.
        ReminderDao.insertReminder(stored);
        openReminders();
        AddReminderActivity add = Robolectric.buildActivity(AddReminderActivity.class, openAddScreen()).setup().get();
        add.findViewById(R.id.add_record).performClick();

        assertEquals(add.getString(R.string.error_reminder_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ReminderDao.getRemindersByType(ReminderItem.REMINDER_TYPE_WEIGHT).size());
    }

    @Test
    public void theHourlyWaterRemindersShowAsOneRowThatDeletesThemAll() {
        ArrayList<ReminderItem> water = new ArrayList<>();
        // Hours 9 through 21 give thirteen reminders, with type ids 0 to 12.
        for (int hour = 9; hour < 22; hour++) {
            ReminderItem item = new ReminderItem();
            item.setReminderType(ReminderItem.REMINDER_TYPE_WATER);
            item.setReminderTypeId(hour - 9);
            item.setHour(hour);
            water.add(item);
        }
        ReminderDao.insertReminders(water);
        openReminders();
        // All thirteen water reminders count as a single adapter item.
        assertEquals(1, list().getAdapter().getItemCount());
        View row = list().getChildAt(0);
        assertEquals(home.getString(R.string.label_every_one_hour), ((TextView) row.findViewById(R.id.time)).getText().toString());

        row.findViewById(R.id.action_delete).performClick();
        idle();
        assertEquals(0, ReminderDao.getRemindersByType(ReminderItem.REMINDER_TYPE_WATER).size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_state).getVisibility());
    }
}
