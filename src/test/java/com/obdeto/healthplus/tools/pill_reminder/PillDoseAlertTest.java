/*
 * Fires a pill reminder and follows what happens next. Setup stores a pill with one 12:00 dose and
 * its reminder, broadcasts a 12:00 alarm to ReminderActionReceiver, and builds the
 * PillReminderActionActivity it started. One test takes the dose and checks the day's record.
 * Another leaves with back and opens the missed list from the posted notification. A third returns
 * to that list after stopping it and checks that a long press shows a single dialog.
 */
package com.obdeto.healthplus.tools.pill_reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.TestClock;
import com.obdeto.healthplus.model.PillCourseReminderItem;
import com.obdeto.healthplus.model.PillTrackerItem;
import com.obdeto.healthplus.model.ReminderItem;
import com.obdeto.healthplus.model.sub_model.PillCourseItem;
import com.obdeto.healthplus.receiver.ReminderActionReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.PillCourseReminderTable;
import app.database.PillTrackerTable;
import app.database.ReminderDao;
import com.google.gson.Gson;

/** A pill course with one dose at 12:00, local time being 12:00: its reminder alarm fires. */
@RunWith(RobolectricTestRunner.class)
public class PillDoseAlertTest {

    @Rule public final TestClock clock = new TestClock();
    private Application app;
    private PillReminderActionActivity alert;
    private ActivityController<MissedPillsReminderActivity> missed;

    @Before
    public void theDoseAlarmFires() {
        app = RuntimeEnvironment.getApplication();
        PillCourseItem dose = new PillCourseItem();
        dose.setId(1);
        dose.setHour(12);
        dose.setDosage(1);
        PillTrackerItem pill = new PillTrackerItem();
        pill.setPillName("Aspirin");
        // The course starts a day before now, so today's 12:00 dose comes after its start.
        pill.setStartDate(System.currentTimeMillis() - 24 * 3600000L);
        pill.setNoOfDays(-1);
        // The dose list is stored as Gson JSON; the TypeToken keeps the element type of the
        // generic list.
        pill.setCourseList(new Gson().toJson(Collections.singletonList(dose), new TypeToken<List<PillCourseItem>>() {}.getType()));
        ReminderItem reminder = new ReminderItem();
        reminder.setReminderType(ReminderItem.REMINDER_TYPE_PILL);
        // The reminder points to the pill by the row id insert returns, and to the dose by its id
        // 1.
        reminder.setReminderTypeId((int) PillTrackerTable.insert(pill));
        reminder.setReminderTypeItemId(1);
        reminder.setHour(12);
        ReminderDao.insertReminder(reminder);

        // The broadcast carries alarm_hour 12 and alarm_minute 0, matching the stored reminder's
        // time.
        app.sendBroadcast(new Intent(app, ReminderActionReceiver.class).putExtra("alarm_hour", 12).putExtra("alarm_minute", 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PillReminderActionActivity.class.getName(), opened.getComponent().getClassName());
        alert = Robolectric.buildActivity(PillReminderActionActivity.class, opened).setup().get();
    }

    @Test
    public void takeMarksTheDoseTaken() {
        alert.findViewById(R.id.take).performClick();

        ArrayList<?> records = PillCourseReminderTable.getForDay(System.currentTimeMillis());
        assertEquals(1, records.size());
        // Taking the dose records action 0; in the pills screen test, action 1 is shown as
        // SKIPPED.
        assertEquals(0, ((PillCourseReminderItem) records.get(0)).getActionTaken());
        assertTrue(alert.isFinishing());
    }

    @Test
    public void aDoseLeftWithoutActionIsListedAsMissed() {
        alert.onBackPressed();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());

        // The notification's content intent is unwrapped to build the activity that tapping it
        // would open.
        Intent tapped = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        missed = Robolectric.buildActivity(MissedPillsReminderActivity.class, tapped).setup();

        RecyclerView list = missedList();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Aspirin", ((TextView) list.getChildAt(0).findViewById(R.id.pill_name)).getText().toString());
    }

    private RecyclerView missedList() {
        RecyclerView list = missed.get().findViewById(R.id.list_view);
        // Measuring with zero specs and then laying out at 1000 by 1000 is enough for the list to
        // bind its rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    @Test
    public void aLongPressOnAMissedDoseAfterLeavingAndComingBackAsksOnce() {
        aDoseLeftWithoutActionIsListedAsMissed();
        // Runs the missed list through pause, stop, restart, start and resume, as leaving the app
        // and coming back would.
        missed.pause().stop().restart().start().resume();

        RecyclerView list = missedList();
        long down = SystemClock.uptimeMillis();
        // Only a down event is sent, 5 pixels below the first row's top. Advancing the looper one
        // second lets the long-press timeout pass, so the press counts as long.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, list.getChildAt(0).getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
