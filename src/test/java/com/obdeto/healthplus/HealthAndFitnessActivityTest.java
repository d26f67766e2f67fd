/*
 * Opens the home as a notification does, through the intent from createMenuIntent for the overview
 * entry, after storing rows through the DAOs. One test checks that the drawer has a group for each
 * entry of NavigationMenu.buildNavigationItems and that the reminder list keeps only reminders
 * still ahead of the current time. The other test picks the drawer's last group, answers the
 * rating dialog with "never ask again" and "remind later", and expects RATING_DONE to be stored
 * and the home to finish.
 */
package com.obdeto.healthplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdeto.healthplus.model.ReminderItem;
import com.obdeto.healthplus.model.WeightTrackerItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.database.ReminderDao;
import app.database.WeightTrackerDao;
import app.util2.NavigationMenu;
import preferences.PreferenceStore;

/**
 * The home as notifications and widgets open it: the drawer of the menu, the list of the reminders
 * still due today, and the exit through the rating prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthAndFitnessActivityTest {

	/**
	 * TestClock sets the local zone so that it is noon during each test and restores the zone
	 * afterwards. Reminder times below are read against that noon.
	 */
	@Rule public final TestClock clock = new TestClock();
	private Application app;

	@Before public void application() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Minute is fixed at 30, so a reminder for hour 12 is listed as "12:30".
	 */
	private static ReminderItem reminder(int type, int hour) {
		ReminderItem item = new ReminderItem();
		item.setReminderType(type);
		item.setHour(hour);
		item.setMinute(30);
		return item;
	}

	/**
	 * setup() takes the activity through create, start and resume before returning it.
	 */
	private HealthAndFitnessActivity open() {
		return Robolectric.buildActivity(HealthAndFitnessActivity.class,
				HealthAndFitnessActivity.createMenuIntent(app, R.id.navigation_overview)).setup().get();
	}

	@Test public void theDrawerListsTheMenuAndTheRemindersLeftTodayAreListed() {
		WeightTrackerItem weight = new WeightTrackerItem();
		weight.setWeight(72.5f);
		// One hour before noon is still today, so this weight counts as today's.
		weight.setDateTime(System.currentTimeMillis() - 3600000L);
		WeightTrackerDao.insert(weight);
		// Due at 12:30, after the clock's noon, so it stays in the list.
		ReminderDao.insertReminder(reminder(ReminderItem.REMINDER_TYPE_WEIGHT, 12));
		// Already past at noon.
		ReminderDao.insertReminder(reminder(ReminderItem.REMINDER_TYPE_WATER, 11));

		HealthAndFitnessActivity home = open();
		ExpandableListView drawer = home.findViewById(R.id.navigation_list);
		assertEquals(NavigationMenu.buildNavigationItems().size(), drawer.getExpandableListAdapter().getGroupCount());

		RecyclerView reminders = home.findViewById(R.id.notification_list);
		// Measuring and laying out the list makes the RecyclerView create its rows. Without this,
		// getChildAt(0) has no row to return.
		reminders.measure(0, 0);
		reminders.layout(0, 0, 600, 1200);
		// Only the weight reminder is counted, because the water reminder at 11:30 is already
		// past.
		assertEquals(1, reminders.getAdapter().getItemCount());
		View row = reminders.getChildAt(0);
		assertEquals(home.getString(R.string.label_weight), ((TextView) row.findViewById(R.id.display_name)).getText().toString());
		assertEquals("12:30", ((TextView) row.findViewById(R.id.time)).getText().toString());
		// The row shows the latest stored weight, 72.5, followed by its unit.
		assertEquals("72.5 kg", ((TextView) row.findViewById(R.id.description1)).getText().toString());
	}

	@Test public void exitAsksForARatingAndNeverAskAgainCloses() {
		HealthAndFitnessActivity home = open();
		ExpandableListView drawer = home.findViewById(R.id.navigation_list);
		// The test takes the last group of the drawer as the exit entry.
		int exit = drawer.getExpandableListAdapter().getGroupCount() - 1;
		// Clicks the group header at its flat position. No view is passed because the click is
		// sent straight to the list.
		drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(exit)), exit);
		// Lets the click's work run so that the rating dialog is showing.
		ShadowLooper.idleMainLooper();

		Dialog prompt = ShadowDialog.getLatestDialog();
		((CompoundButton) prompt.findViewById(R.id.cb_neverAskAgain)).setChecked(true);
		prompt.findViewById(R.id.bt_remindLater).performClick();

		// With never-ask-again checked, "remind later" stores RATING_DONE and closes the home.
		assertTrue(PreferenceStore.getBoolean("RATING_DONE", false));
		assertTrue(home.isFinishing());
	}
}
