/*
 * Robolectric tests of the sleep fragment opened from the home drawer. Nights are inserted through
 * the sleep DAO, the screen is opened, and its list, trend figures, empty state and settings
 * dialog are checked. AsyncTasks run inline before each test, so the fragment's loads finish while
 * it opens. The settings test watches the alarm manager and the SLEEP_PREFERENCES shared
 * preferences as the tracking switch is clicked.
 */
package com.obdeto.healthplus.health.sleep;

import static com.obdeto.healthplus.TestScreens.openFromTheDrawer;
import static com.obdeto.healthplus.TestScreens.tap;
import static com.obdeto.healthplus.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.droidinfinity.commonutilities.widgets.basic.Switch;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.TestClock;
import com.obdeto.healthplus.model.SleepTrackerItem;
import com.obdeto.healthplus.receiver.SleepTrackerReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;

import app.database.SleepDao;

/**
 * The sleep screen as the drawer's sleep entry opens it: the stored nights, their trends, and the
 * sleep settings behind its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepFragmentTest {

    private static final long HOUR = 3600000L;
    @Rule public final TestClock clock = new TestClock();

    @Before
    public void asyncTasksRunAtOnce() {
        // Runs each AsyncTask on the calling thread, so the nights the fragment loads are in its
        // views by the time openFromTheDrawer returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Stores a night that ends a whole number of days before now and lasted slept milliseconds
     * against an 8 h goal, with the shortfall as its debt. For example, storeNight(1, 6 * HOUR)
     * ends one day ago, starts 6 h earlier and owes 2 h.
     */
    private static void storeNight(int daysAgo, long slept) {
        long end = System.currentTimeMillis() - daysAgo * 24 * HOUR;
        SleepTrackerItem night = new SleepTrackerItem();
        night.setStartTime(end - slept);
        night.setEndTime(end);
        night.setTimeSlept(slept);
        night.setGoalSleepTime(8 * HOUR);
        night.setSleepDebt(8 * HOUR - slept);
        SleepDao.insertSleep(night);
    }

    @Test
    public void theStoredNightsAreListedNewestFirstWithTheirTrendsAndATapOpensOne() {
        // Seven hours two days ago and six hours one day ago, so the six-hour night is the newer.
        storeNight(2, 7 * HOUR);
        storeNight(1, 6 * HOUR);
        HealthAndFitnessActivity home = openFromTheDrawer(R.id.navigation_sleep);

        assertEquals(View.GONE, home.findViewById(R.id.empty_state).getVisibility());
        assertEquals(2, ((ViewPager) home.findViewById(R.id.sliding_pager)).getAdapter().getCount());
        assertEquals("06:00", text(home, R.id.minimum));
        assertEquals("07:00", text(home, R.id.maximum));
        // The trends give a minimum of 6 h, a maximum of 7 h and an average of (6 + 7) / 2 = 6.5
        // h, shown as hours and minutes.
        assertEquals("06:30", text(home, R.id.average));
        // 7 of 8 hours scores 87, 6 of 8 scores 75.
        assertEquals("81 / 100", text(home, R.id.sleep_score));

        RecyclerView list = home.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the newer night, the one of six hours.
        View newest = list.getChildAt(0);
        assertEquals("06:00", ((TextView) newest.findViewById(R.id.time_slept)).getText().toString());
        tap(list, 0);

        // The tap opens the update screen with that night in the intent_item extra.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(UpdateSleepActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(6 * HOUR, ((SleepTrackerItem) opened.getParcelableExtra("intent_item")).getTimeSlept());
    }

    @Test
    public void withNoNightsTheEmptyStateShows() {
        HealthAndFitnessActivity home = openFromTheDrawer(R.id.navigation_sleep);

        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_state).getVisibility());
        // With no nights the empty state shows, and the main layout is made invisible rather than
        // gone.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.coordinator_layout).getVisibility());
    }

    @Test
    public void sleepTrackingOnSetsTheDailyEveningAlarmAndOffCancelsIt() {
        HealthAndFitnessActivity home = openFromTheDrawer(R.id.navigation_sleep);
        // Gets the fragment the drawer put in the frame, so its menu handler can be called with
        // the settings id. The idle after the call lets the dialog show.
        SleepFragment sleep = (SleepFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        sleep.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        shadowOf(Looper.getMainLooper()).idle();
        Switch tracking = home.fullScreenDialog.getDialog().findViewById(R.id.enable_disable_sleep_tracking);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));

        // Tracking is on by default; turning it off and on again schedules the alarm.
        tracking.performClick();
        // The second click turns tracking back on, which schedules the alarm checked below.
        tracking.performClick();
        assertTrue(tracking.isChecked());
        // The alarm fires at 20:00 in the default time zone, repeats every day and targets the
        // sleep tracker receiver.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(SleepTrackerReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Turning tracking off removes every scheduled alarm and stores false under Sleep1.
        // Because getBoolean is given a default of true, a missing key would fail.
        tracking.performClick();
        assertFalse(tracking.isChecked());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(home.getSharedPreferences("SLEEP_PREFERENCES", Context.MODE_PRIVATE).getBoolean("Sleep1", true));
    }
}
