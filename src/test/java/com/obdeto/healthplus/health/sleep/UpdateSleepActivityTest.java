/*
 * Robolectric tests of the screen that edits one stored night. A night of 8 h against an 8 h goal
 * is inserted, read back by day and opened with it in the intent_item extra. The wake-up time or
 * date is then changed through the pickers and the save button clicked. The tests check the shown
 * duration, the stored end, duration and debt, and a refusal when the end falls before the start.
 */
package com.obdeto.healthplus.health.sleep;

import static app.database.DatabaseTestCase.at;
import static com.obdeto.healthplus.TestScreens.pickDate;
import static com.obdeto.healthplus.TestScreens.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.SleepTrackerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.database.SleepDao;

/**
 * A stored night opened from the overview's sleep row, with the intent the row sends.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateSleepActivityTest {

    private static final long HOUR = 3600000L;

    /**
     * The night handed to the screen is the row read back from the DAO, not the item built here.
     */
    private static UpdateSleepActivity open() {
        SleepTrackerItem night = new SleepTrackerItem();
        night.setStartTime(at(9, 23, 0));
        night.setEndTime(at(10, 7, 0));
        night.setTimeSlept(8 * HOUR);
        night.setGoalSleepTime(8 * HOUR);
        SleepDao.insertSleep(night);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateSleepActivity.class)
                .putExtra("intent_item", SleepDao.getSleepByDay(at(10, 0, 0)));
        return Robolectric.buildActivity(UpdateSleepActivity.class, intent).setup().get();
    }

    @Test public void anEarlierWakeUpIsStoredWithItsDurationAndDebt() {
        UpdateSleepActivity activity = open();
        assertEquals("08:00", ((TextView) activity.findViewById(R.id.time_slept)).getText().toString());

        // The time part of the end field opens the time picker, which is found by its TIME_PICKER
        // tag.
        activity.findViewById(R.id.end_date).findViewById(R.id.time_view).performClick();
        pickTime(activity, "TIME_PICKER", 6, 30);
        // The screen recomputes the duration as soon as the time is picked, before anything is
        // saved.
        assertEquals("07:30", ((TextView) activity.findViewById(R.id.time_slept)).getText().toString());
        activity.findViewById(R.id.update_sleep).performClick();

        SleepTrackerItem stored = SleepDao.getSleepByDay(at(10, 0, 0));
        assertEquals(at(10, 6, 30), stored.getEndTime());
        // 7.5 h slept against the 8 h goal leaves a debt of 8 − 7.5 = 0.5 h.
        assertEquals(7 * HOUR + HOUR / 2, stored.getTimeSlept());
        assertEquals(HOUR / 2, stored.getSleepDebt());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test public void aWakeUpBeforeFallingAsleepIsNotStored() {
        UpdateSleepActivity activity = open();
        // The end date is moved to an earlier day, which puts the wake-up before the start.
        activity.findViewById(R.id.end_date).findViewById(R.id.date_view).performClick();
        pickDate(activity, 2024, Calendar.MARCH, 9);
        activity.findViewById(R.id.update_sleep).performClick();

        // Saving is refused with a toast. The stored end stays as it was, no night is stored for
        // the other day and the screen stays open.
        assertEquals(activity.getString(R.string.error_sleep_end_before_start), ShadowToast.getTextOfLatestToast());
        assertEquals(at(10, 7, 0), SleepDao.getSleepByDay(at(10, 0, 0)).getEndTime());
        assertNull(SleepDao.getSleepByDay(at(9, 0, 0)));
        assertFalse(activity.isFinishing());
    }
}
