/*
 * Drives AddUpdateWaterActivity through Robolectric and checks the rows that WaterTrackerDao
 * returns for a day. A glass is added by tapping container2 and saved with done; with the glass
 * left at 0.35 L, each save adds 0.35 to that day's intake. The reminder test follows the whole
 * path: a stored water reminder is scheduled, its alarm is fired by hand, and the notification's
 * content intent opens the screen. The save then reaches the diary broadcast and the home-screen
 * widget. The last test sets container sizes on UpdateWaterContainerActivity and hands its result
 * back to the water screen.
 */
package com.obdeto.healthplus.diary.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.TestClock;
import com.obdeto.healthplus.app_widgets.DiaryWidgetProvider;
import com.obdeto.healthplus.app_widgets.DiaryWidgetTest;
import com.obdeto.healthplus.model.ReminderItem;
import com.obdeto.healthplus.model.WaterTrackerItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

import app.database.ReminderDao;
import app.database.WaterTrackerDao;
import preferences.PreferenceStore;
import reminder.ReminderScheduler;

@RunWith(RobolectricTestRunner.class)
public class AddUpdateWaterActivityTest {

    @Rule public final TestClock clock = new TestClock();
    private Application app;

    @Before
    public void application() {
        // Kept for system services, intents and the broadcasts it records.
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the screen from the intent, taps the second container to add one glass, and saves
     * with done. It returns the screen so callers can check how it finished.
     */
    private static AddUpdateWaterActivity addGlassAndSave(Intent intent) {
        AddUpdateWaterActivity screen = Robolectric.buildActivity(AddUpdateWaterActivity.class, intent).setup().get();
        screen.findViewById(R.id.container2).performClick();
        screen.findViewById(R.id.done).performClick();
        return screen;
    }

    @Test
    @Config(shadows = DiaryWidgetTest.ProviderWideUpdate.class)
    public void aGlassAddedFromTheWaterReminderIsStoredForTodayAndReachesTheDiaryAndTheWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The widget registered here is read back at the end to see the saved amount.
        int widget = shadowOf(manager).createWidget(DiaryWidgetProvider.class, R.layout.app_widget_diary);
        ReminderItem water = new ReminderItem();
        water.setReminderType(ReminderItem.REMINDER_TYPE_WATER);
        // A water reminder at 12:30, scheduled by ReminderScheduler, which leaves an alarm with
        // AlarmManager.
        water.setHour(12);
        water.setMinute(30);
        ReminderDao.insertReminder(water);
        ReminderScheduler.scheduleReminders(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Instead of waiting for 12:30, the next scheduled alarm's PendingIntent is broadcast by
        // hand, and idling the main looper lets the receiver post its notification.
        app.sendBroadcast(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is looked up by the id it was posted with, R.drawable.ic_water.
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.drawable.ic_water);

        // Starting the screen from the notification's content intent is what tapping the
        // notification would open.
        AddUpdateWaterActivity screen = addGlassAndSave(shadowOf(reminder.contentIntent).getSavedIntent());

        WaterTrackerItem today = WaterTrackerDao.getByDate(System.currentTimeMillis());
        // One glass, 0.35 L, against an ideal intake of 2 L.
        assertEquals(0.35f, today.getWaterIntake(), 0.001f);
        assertEquals(2f, today.getIdealWaterIntake(), 0.001f);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // Saving sends an update_views broadcast, and the widget's water text then shows the new
        // total.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> "update_views".equals(sent.getAction())));
        assertEquals("0.35", ((TextView) shadowOf(manager).getViewFor(widget).findViewById(R.id.water)).getText().toString());
    }

    @Test
    public void anEmptyFieldIsMarkedAndNothingIsStored() {
        // Clearing the field and saving marks it with the error text, keeps the screen open, and
        // writes no row for today.
        AddUpdateWaterActivity screen = Robolectric.buildActivity(AddUpdateWaterActivity.class).setup().get();
        TextView field = screen.findViewById(R.id.water_intake);
        field.setText("");
        screen.findViewById(R.id.done).performClick();

        assertEquals(screen.getString(R.string.error_enter_the_field), String.valueOf(field.getError()));
        assertFalse(screen.isFinishing());
        assertNull(WaterTrackerDao.getByDate(System.currentTimeMillis()));
    }

    @Test
    public void aDaysStoredWaterIsAddedToInItsOneRow() {
        // Yesterday already has 1 L stored. Opening the screen with intent_date set to yesterday
        // adds the glass to that row instead of creating a new one: 1 row, 1 + 0.35 = 1.35 L.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        WaterTrackerItem stored = new WaterTrackerItem();
        stored.setDateTime(yesterday.getTimeInMillis());
        stored.setWaterIntake(1f);
        WaterTrackerDao.insert(stored);

        addGlassAndSave(new Intent(app, AddUpdateWaterActivity.class).putExtra("intent_date", yesterday));

        assertEquals(1, WaterTrackerDao.getAll().size());
        assertEquals(1.35f, WaterTrackerDao.getByDate(yesterday.getTimeInMillis()).getWaterIntake(), 0.001f);
    }

    @Test
    public void containerSizesAreAProFeatureAndTheWaterScreenTakesTheSavedOnes() {
        AddUpdateWaterActivity water = Robolectric.buildActivity(AddUpdateWaterActivity.class).setup().get();
        // The settings action starts the container screen for a result; the intent it started is
        // reused to build that screen and later to deliver its result.
        water.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        ShadowActivity.IntentForResult started = shadowOf(water).getNextStartedActivityForResult();
        UpdateWaterContainerActivity containers = Robolectric.buildActivity(UpdateWaterContainerActivity.class, started.intent).setup().get();
        ((TextView) containers.findViewById(R.id.container2)).setText("0.5");

        // Without the app_value_1 flag, done neither saves nor closes the screen, and the litre
        // size still reads 0.35.
        containers.findViewById(R.id.done).performClick();
        assertFalse(containers.isFinishing());
        assertEquals(0.35f, PreferenceStore.getFloat("water_full_glass_litre", 0.35f), 0.001f);

        // With the flag set, the same tap saves: 0.5 L is about 16.9 US fluid ounces.
        PreferenceStore.putBoolean("app_value_1", true);
        containers.findViewById(R.id.done).performClick();
        assertEquals(16.9f, PreferenceStore.getFloat("water_full_glass_oz", 0f), 0.1f);
        // Delivering the container screen's result makes the water screen show the new second
        // container as + 500 ml.
        shadowOf(water).receiveResult(started.intent, shadowOf(containers).getResultCode(), null);
        assertEquals("+ 500 ml", ((TextView) water.findViewById(R.id.container2)).getText().toString());
    }
}
