/*
 * Runs the sleep tracker service from start to end by sending screen-on and screen-off broadcasts
 * and moving the system clock on between them. The first test arms the evening sleep alarm and
 * replays it. It builds the service from the start intent that produced, sends a 20-minute and a
 * 7-hour screen-off span, destroys the service and expects one stored night. The second test puts
 * local time at 03:00 through the default time zone and checks that a late enough screen-on makes
 * the service stop itself. screen sends each broadcast, lets the receivers run, then advances the
 * clock.
 */
package com.obdeto.healthplus.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obdeto.healthplus.TestClock;
import com.obdeto.healthplus.model.ProfileDetailsItem;
import com.obdeto.healthplus.model.SleepTrackerItem;
import com.obdeto.healthplus.service.SleepTrackerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.database.ProfileDetailsTable;
import app.database.SleepDao;

/**
 * The service package is instrumented so that Robolectric rewrites those classes and their clock
 * reads follow ShadowSystemClock.advanceBy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.obdeto.healthplus.service")
public class SleepTrackingTest {

    @Rule public final TestClock clock = new TestClock();

    @Test
    public void theEveningAlarmStartsTheTrackerWhichStoresTheLongestScreenOffSpan() {
        Application app = RuntimeEnvironment.getApplication();
        ProfileDetailsItem profile = new ProfileDetailsItem();
        profile.setDisplayName("Sam");
        profile.setEmailId("sam@example.org");
        profile.setProfilePicture("");
        ProfileDetailsTable.insert(profile);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ReminderRegisterReceiver.scheduleSleepAlarm(app, alarmManager);
        // The saved intent of the sleep alarm just scheduled, broadcast by hand in place of the
        // alarm going off.
        Intent alarm = shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getSavedIntent();

        app.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SleepTrackerService.class.getName(), started.getComponent().getClassName());

        // startCommand(0, 1) passes no flags and start id 1; the service must be running before
        // the screen broadcasts below are sent.
        ServiceController<SleepTrackerService> tracker = Robolectric.buildService(SleepTrackerService.class, started).create().startCommand(0, 1);
        // Timeline: off for 20 min, on for 1 min, off for 7 h, then on; only the 7-hour off span
        // is stored as the night's sleep.
        screen(app, Intent.ACTION_SCREEN_OFF, Duration.ofMinutes(20));
        screen(app, Intent.ACTION_SCREEN_ON, Duration.ofMinutes(1));
        screen(app, Intent.ACTION_SCREEN_OFF, Duration.ofHours(7));
        screen(app, Intent.ACTION_SCREEN_ON, Duration.ZERO);
        // The stored nights are read only after the service is destroyed.
        tracker.destroy();

        List<SleepTrackerItem> nights = SleepDao.getAll();
        assertEquals(1, nights.size());
        assertEquals(Duration.ofHours(7).toMillis(), nights.get(0).getTimeSlept());
        assertEquals(Duration.ofHours(1).toMillis(), nights.get(0).getSleepDebt());
    }

    @Test
    public void aTrackerStartedAfterMidnightEndsThatMorning() {
        // Local time 03:00, as when tracking is turned on after midnight.
        long day = 24 * 3600000L;
        // Picks the zone offset that makes local time 03:00: for example, at 12:00 UTC, (3 h − 12
        // h) mod day is −9 h, and adding a day then taking mod day gives 15 h.
        long offset = ((3 * 3600000L - System.currentTimeMillis() % day) % day + day) % day;
        // An offset over half a day is moved one day back into a negative zone, keeping it within
        // ±12 h, so the 15 h of the example becomes −9 h and 12:00 UTC reads as 03:00.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Three"));
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<SleepTrackerService> tracker = Robolectric.buildService(SleepTrackerService.class,
                new Intent(app, SleepTrackerService.class)).create().startCommand(0, 1);
        // From 03:00: off 03:00 to 09:00, on 09:00 to 13:00, off 13:00 to 13:01; the screen-on at
        // 09:00 is before noon and does not end tracking, but the one at 13:01 does.
        screen(app, Intent.ACTION_SCREEN_OFF, Duration.ofHours(6));
        screen(app, Intent.ACTION_SCREEN_ON, Duration.ofHours(4));
        screen(app, Intent.ACTION_SCREEN_OFF, Duration.ofMinutes(1));
        // The first screen-on after noon ends the night.
        screen(app, Intent.ACTION_SCREEN_ON, Duration.ZERO);

        // isStoppedBySelf is true only if the service called stopSelf; the test never destroys
        // this service.
        assertTrue(shadowOf(tracker.get()).isStoppedBySelf());
    }

    /**
     * Receivers run on idle before the clock moves, so each broadcast is handled at the time
     * before thenWait, and the wait is how long the following state lasts.
     */
    private static void screen(Application app, String action, Duration thenWait) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(thenWait);
    }
}
