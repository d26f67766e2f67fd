/*
 * Stores one water reminder and drives the alarm broadcasts through the receivers by replaying
 * each alarm's saved intent. One test schedules the reminders, fires the alarm and reads the
 * posted water notification. The other marks the reminder as acted on, then schedules and fires
 * the date-change alarm. It checks that the action is reset to -1 and that the reminder and sleep
 * alarms are armed again; armed finds an alarm by the receiver class in its intent.
 */
package com.obdeto.healthplus.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.TestClock;
import com.obdeto.healthplus.model.ReminderItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.database.ReminderDao;
import reminder.ReminderScheduler;

@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

    @Rule public final TestClock clock = new TestClock();
    private Application app;
    private ShadowAlarmManager alarms;
    /**
     * Row id of the inserted reminder, narrowed from the long that insert returns.
     */
    private int reminderId;

    /** A water reminder at 12:30, local time being 12:00. */
    @Before
    public void waterReminderAtHalfPastTwelve() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ReminderItem water = new ReminderItem();
        water.setReminderType(ReminderItem.REMINDER_TYPE_WATER);
        water.setHour(12);
        water.setMinute(30);
        reminderId = (int) ReminderDao.insertReminder(water);
    }

    @Test
    public void theReminderAlarmPostsTheWaterNotification() {
        ReminderScheduler.scheduleReminders(app);
        // The pending intent's saved intent is what the alarm would deliver; broadcasting it by
        // hand takes the place of the alarm going off.
        Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();

        app.sendBroadcast(alarm);
        // Broadcast receivers run on the main looper, so idling it makes onReceive run before the
        // notification is read.
        shadowOf(Looper.getMainLooper()).idle();

        // getNotification takes the id the notification was posted under, here
        // R.drawable.ic_water.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.drawable.ic_water);
        assertEquals("Water intake", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 L left for today", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void theMidnightBroadcastReArmsTheDaysAlarms() {
        // The alarm fired earlier today; the screens' reads have stamped today's reset.
        ReminderDao.getAllReminders();
        // Setting the action to 1 gives the midnight broadcast something to reset; the check below
        // expects -1.
        ReminderDao.updateReminderAction(reminderId, 1);
        ReminderRegisterReceiver.scheduleDateChangeAlarm(app, (AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent midnight = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();

        app.sendBroadcast(midnight);
        shadowOf(Looper.getMainLooper()).idle();

        // Looked up by the water type and type id 0, which finds the reminder inserted in setup.
        assertEquals(-1, ReminderDao.getReminderByTypeAndTypeId(ReminderItem.REMINDER_TYPE_WATER, 0).getReminderAction());
        // The minute extra must carry the 30 from setup, showing that the re-armed alarm is for
        // this reminder; the default of -1 catches a missing extra.
        assertEquals(30, armed(ReminderActionReceiver.class).getIntExtra("alarm_minute", -1));
        assertNotNull(armed(SleepTrackerReceiver.class));
    }

    /**
     * Returns the saved intent of the first scheduled alarm whose explicit component is the given
     * receiver class, or null if none matches; alarms without a component are skipped.
     */
    private Intent armed(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(receiver.getName())) {
                return intent;
            }
        }
        return null;
    }
}
