/*
 * Tests the pills screen opened from the home drawer. storePill writes a pill tracker row with its
 * Gson-encoded dose list and one reminder per dose. The tests check the pager's tabs for upcoming
 * doses, courses and history, the add, edit and delete flows in their own activities, the
 * exact-alarm prompt, and a finished course. Screens are built by hand from intents Robolectric
 * recorded, and results return through receiveResult. page(position) finds a tab's fragment by its
 * position argument and lays out its list before rows are read.
 */
package com.obdeto.healthplus.tools.pill_reminder;

import static com.obdeto.healthplus.TestScreens.openFromTheDrawer;
import static com.obdeto.healthplus.TestScreens.pickTime;
import static com.obdeto.healthplus.TestScreens.tap;
import static com.obdeto.healthplus.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.TestClock;
import com.obdeto.healthplus.model.PillCourseReminderItem;
import com.obdeto.healthplus.model.PillTrackerItem;
import com.obdeto.healthplus.model.ReminderItem;
import com.obdeto.healthplus.model.sub_model.PillCourseItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.database.PillCourseReminderTable;
import app.database.PillTrackerTable;
import app.database.ReminderDao;
import com.google.gson.Gson;

/**
 * The pills screen from the home's drawer (local time 12:00): today's doses, the courses and the
 * history from the stored rows; a medication added from its button, edited and deleted from its list.
 */
@RunWith(RobolectricTestRunner.class)
public class PillReminderFragmentTest {

    /**
     * One day in milliseconds, used to place start dates and history entries relative to now.
     */
    private static final long DAY = 24 * 3600000L;
    @Rule public final TestClock clock = new TestClock();
    private HealthAndFitnessActivity home;

    @Before
    public void asyncTasksRunAtOnce() {
        // AsyncTasks run inline so list loads finish before the assertions read rows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A pill taken every day from startDate, one dose at each hour, with its reminders. */
    private static PillTrackerItem storePill(String name, long startDate, long days, int... hours) {
        List<PillCourseItem> doses = new ArrayList<>();
        for (int hour : hours) {
            PillCourseItem dose = new PillCourseItem();
            // Dose ids count from 1 in the order the hours are given, so hours 14 and 20 get ids 1
            // and 2.
            dose.setId(doses.size() + 1);
            dose.setHour(hour);
            dose.setDosage(1);
            doses.add(dose);
        }
        PillTrackerItem pill = new PillTrackerItem();
        pill.setPillName(name);
        pill.setStartDate(startDate);
        pill.setNoOfDays(days);
        pill.setCourseList(new Gson().toJson(doses, new TypeToken<List<PillCourseItem>>() {}.getType()));
        // The inserted row id is kept on the item so the reminders below and the calling test can
        // refer to it.
        pill.setId((int) PillTrackerTable.insert(pill));
        for (PillCourseItem dose : doses) {
            // No reminder type is set here, yet later lookups by REMINDER_TYPE_PILL find these
            // reminders.
            ReminderItem reminder = new ReminderItem();
            reminder.setReminderTypeId(pill.getId());
            reminder.setReminderTypeItemId(dose.getId());
            reminder.setHour(dose.getHour());
            ReminderDao.insertReminder(reminder);
        }
        return pill;
    }

    private void openPills() {
        home = openFromTheDrawer(R.id.navigation_pills);
    }

    private ViewPager pager() {
        return home.findViewById(R.id.pill_pager);
    }

    /** The list of the pager's page at position, laid out. */
    private RecyclerView page(int position) {
        // Switching pages without smooth scrolling and then idling lets the pager attach the
        // fragment for that position.
        pager().setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        for (Fragment shown : home.getSupportFragmentManager().findFragmentById(R.id.frame_container).getChildFragmentManager().getFragments()) {
            // Each child fragment carries its page index in the position argument. If none
            // matches, list stays null and the measure call below throws.
            if (shown.requireArguments().getInt("position") == position) list = shown.requireView().findViewById(R.id.list_view);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        return list;
    }

    /** Passes over the system's exact-alarm screen that the pills screen opens. */
    private Intent nextStarted(Class<?> screen) {
        Intent started = shadowOf(home).getNextStartedActivity();
        // Skips every other recorded start, such as the exact-alarm screen, until one for the
        // wanted class. An emptied queue ends the loop with null, which fails the check.
        while (started != null && !screen.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(home).getNextStartedActivity();
        }
        assertTrue(started != null);
        return started;
    }

    @Test
    public void withoutExactAlarmAccessThePillsOpenTheSystemScreenForItOnce() {
        ActivityController<HealthAndFitnessActivity> controller = Robolectric.buildActivity(HealthAndFitnessActivity.class).setup();
        home = controller.get();
        home.navigateTo(R.id.navigation_pills);
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(home).getNextStartedActivity();
        // Without exact alarm access, opening the pills starts the system screen for it, addressed
        // to this package through a package: URI.
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, asked.getAction());
        assertEquals("package:" + home.getPackageName(), asked.getDataString());

        // Back from that screen without allowing it.
        controller.pause().resume();
        // Resuming after that screen must not ask again, so the start queue stays empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theDrawerShowsTodaysDosesTheCoursesAndTheHistory() {
        // A course started yesterday with -1 days and doses at 14:00 and 20:00. At the fixed
        // 12:00, both doses are still upcoming today.
        storePill("Aspirin", System.currentTimeMillis() - DAY, -1, 14, 20);
        PillCourseReminderItem skipped = new PillCourseReminderItem();
        skipped.setPillName("Aspirin");
        skipped.setDateTime(System.currentTimeMillis() - DAY);
        // History shows action 1 as SKIPPED.
        skipped.setActionTaken(1);
        PillCourseReminderTable.insert(skipped);
        openPills();

        // A running course gives three tabs; the expired-course test below gets only one.
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals(home.getString(R.string.title_upcoming), pager().getAdapter().getPageTitle(0));
        assertEquals(home.getString(R.string.title_history), pager().getAdapter().getPageTitle(2));
        RecyclerView upcoming = page(0);
        assertEquals(2, upcoming.getAdapter().getItemCount());
        // Upcoming rows are in time order, so the 14:00 dose comes first.
        assertEquals("14 : 00", text(upcoming.getChildAt(0), R.id.time));
        assertEquals("Aspirin", text(page(1).getChildAt(0), R.id.pill_name));
        assertEquals("SKIPPED", text(page(2).getChildAt(0), R.id.action_taken));
    }

    @Test
    public void aMedicationAddedFromTheButtonIsStoredWithItsReminderAndAlarm() {
        openPills();
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_state).getVisibility());
        home.findViewById(R.id.add_record).performClick();
        Intent addIntent = nextStarted(AddPillReminderActivity.class);
        AddPillReminderActivity add = Robolectric.buildActivity(AddPillReminderActivity.class, addIntent).setup().get();
        ((TextView) add.findViewById(R.id.pill_name)).setText("Vitamin D");
        ((TextView) add.findViewById(R.id.no_of_days)).setText("7");

        add.findViewById(R.id.action_add_list).performClick();
        // The dose dialog is taken from the add screen's dialog field, which the add-list click
        // filled.
        AlertDialog doseDialog = add.dialog;
        doseDialog.findViewById(R.id.dose_time_view).performClick();
        pickTime(add, "TIME_PICKER", 18, 30);
        ((TextView) doseDialog.findViewById(R.id.dose)).setText("2");
        doseDialog.findViewById(R.id.add_time_dose).performClick();
        // The start is the moment the screen opened; the save comes a little later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        add.findViewById(R.id.add_update_pill).performClick();

        assertTrue(add.isFinishing());
        ArrayList<?> pills = PillTrackerTable.getAll();
        assertEquals(1, pills.size());
        PillTrackerItem pill = (PillTrackerItem) pills.get(0);
        assertEquals("Vitamin D", pill.getPillName());
        assertEquals(7, pill.getNoOfDays());
        // The reminder is found by pill type and the new pill's row id, one reminder for the one
        // dose.
        List<ReminderItem> reminders = ReminderDao.getRemindersByTypeAndTypeId(ReminderItem.REMINDER_TYPE_PILL, pill.getId());
        assertEquals(1, reminders.size());
        assertEquals(18, reminders.get(0).getHour());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(18, alarm.getIntExtra("alarm_hour", -1));
        assertEquals(30, alarm.getIntExtra("alarm_minute", -1));

        // The OK result is handed back by hand, which makes the home refresh its tabs so the new
        // dose appears.
        shadowOf(home).receiveResult(addIntent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("18 : 30", text(page(0).getChildAt(0), R.id.time));
    }

    @Test
    public void theTabsShowAMedicationAddedAndADoseTaken() {
        storePill("Aspirin", System.currentTimeMillis() - DAY, -1, 14);
        openPills();
        home.findViewById(R.id.add_record).performClick();
        Intent addIntent = nextStarted(AddPillReminderActivity.class);
        // The second pill is stored directly while the add screen counts as open; the OK result
        // then makes the courses tab list both.
        storePill("Vitamin D", System.currentTimeMillis(), 7, 18);
        shadowOf(home).receiveResult(addIntent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, page(1).getAdapter().getItemCount());

        RecyclerView upcoming = page(0);
        assertEquals(2, upcoming.getAdapter().getItemCount());
        // Tapping today's 14:00 dose opens a dialog whose take removes that dose from upcoming,
        // leaving the second pill's 18:00 dose.
        tap(upcoming, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.take).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page is fetched again so it is laid out with the refreshed rows.
        upcoming = page(0);
        assertEquals(1, upcoming.getAdapter().getItemCount());
        assertEquals("18 : 00", text(upcoming.getChildAt(0), R.id.time));
    }

    private ActivityController<UpdatePillReminderActivity> editFromTheList(int position) {
        // Tapping the first row of the given tab opens the update screen, found past any other
        // recorded start. The controller is returned so callers can recreate the activity.
        RecyclerView list = page(position);
        tap(list, 0);
        Intent opened = nextStarted(UpdatePillReminderActivity.class);
        return Robolectric.buildActivity(UpdatePillReminderActivity.class, opened).setup();
    }

    private UpdatePillReminderActivity openFromTheList(int position) {
        return editFromTheList(position).get();
    }

    private static RecyclerView doses(UpdatePillReminderActivity update) {
        RecyclerView doses = update.findViewById(R.id.course_list);
        // The dose list is laid out at a fixed size so its rows can be read.
        doses.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        doses.layout(0, 0, 600, 1200);
        return doses;
    }

    @Test
    public void anEditedMedicationKeepsItsDosesAndDeletingItRemovesItsReminders() {
        PillTrackerItem pill = storePill("Aspirin", System.currentTimeMillis() - DAY, -1, 14);
        openPills();
        // Position 1 is the courses tab.
        UpdatePillReminderActivity update = openFromTheList(1);
        assertEquals("Aspirin", ((TextView) update.findViewById(R.id.pill_name)).getText().toString());
        ((TextView) update.findViewById(R.id.notes)).setText("After lunch");
        update.findViewById(R.id.add_update_pill).performClick();
        assertTrue(update.isFinishing());
        assertEquals("After lunch", PillTrackerTable.getById(pill.getId()).getComments());
        // Saving the edit keeps exactly one reminder for the single dose.
        assertEquals(1, ReminderDao.getRemindersByTypeAndTypeId(ReminderItem.REMINDER_TYPE_PILL, pill.getId()).size());

        update = openFromTheList(1);
        update.findViewById(R.id.action_delete).performClick();
        // Delete asks first; accepting removes the pill row and every pill reminder.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();
        assertTrue(update.isFinishing());
        assertEquals(0, PillTrackerTable.getAll().size());
        assertEquals(0, ReminderDao.getRemindersByType(ReminderItem.REMINDER_TYPE_PILL).size());
    }

    @Test
    public void aDoseRemovedWhileEditingTakesItsReminderWithIt() {
        PillTrackerItem pill = storePill("Aspirin", System.currentTimeMillis() - DAY, -1, 14, 20);
        openPills();
        UpdatePillReminderActivity update = openFromTheList(1);
        // Deleting the first dose (14:00, id 1) leaves the 20:00 dose. Its reminder's item id is
        // then 1 instead of 2, so the remaining doses are renumbered from 1.
        doses(update).getChildAt(0).findViewById(R.id.delete_dose).performClick();
        update.findViewById(R.id.add_update_pill).performClick();

        List<ReminderItem> reminders = ReminderDao.getRemindersByTypeAndTypeId(ReminderItem.REMINDER_TYPE_PILL, pill.getId());
        assertEquals(1, reminders.size());
        assertEquals(20, reminders.get(0).getHour());
        assertEquals(1, reminders.get(0).getReminderTypeItemId());
    }

    @Test
    public void aMedicationBeingEditedKeepsItsDosesAndItsSaveButtonWhenTheScreenTurns() {
        PillTrackerItem pill = storePill("Aspirin", System.currentTimeMillis() - DAY, -1, 14, 20);
        openPills();
        ActivityController<UpdatePillReminderActivity> edit = editFromTheList(1);
        doses(edit.get()).getChildAt(0).findViewById(R.id.delete_dose).performClick();

        // Recreate goes through the configuration-change path, and the dose deleted before it must
        // stay deleted.
        UpdatePillReminderActivity update = edit.recreate().get();
        assertEquals(1, doses(update).getAdapter().getItemCount());
        update.findViewById(R.id.add_update_pill).performClick();

        List<ReminderItem> reminders = ReminderDao.getRemindersByTypeAndTypeId(ReminderItem.REMINDER_TYPE_PILL, pill.getId());
        assertEquals(1, reminders.size());
        assertEquals(20, reminders.get(0).getHour());
    }

    @Test
    public void aCourseWhoseDaysHavePassedHasNoDoseTodayAndOpensReadOnly() {
        // Started 10 days ago for 5 days, the course has no dose today, and the pager shows only
        // one tab.
        storePill("Antibiotic", System.currentTimeMillis() - 10 * DAY, 5, 14);
        openPills();
        assertEquals(1, pager().getAdapter().getCount());
        UpdatePillReminderActivity update = openFromTheList(0);
        // Read-only means the delete action is hidden and the layout has no save button at all.
        assertEquals(View.GONE, update.findViewById(R.id.action_delete).getVisibility());
        assertEquals(null, update.findViewById(R.id.add_update_pill));
    }
}
