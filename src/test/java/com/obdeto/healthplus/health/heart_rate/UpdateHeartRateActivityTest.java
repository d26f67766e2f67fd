/*
 * Robolectric tests of the screen for one stored heart-rate reading. Setup inserts a 72 bpm
 * reading, reads it back from the table and opens the screen with it in the intent_item extra. The
 * tests then save edited notes or confirm a delete, and check the table.
 */
package com.obdeto.healthplus.health.heart_rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.HeartRateItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import app.database.HeartRateTable;

/**
 * One stored reading, opened as the history list opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateHeartRateActivityTest {

    private UpdateHeartRateActivity activity;

    @Before
    public void open() {
        HeartRateItem item = new HeartRateItem();
        item.setHeartRate(72);
        item.setMeasuringType(1);
        item.setDateTime(System.currentTimeMillis());
        HeartRateTable.insert(item);
        // The item is read back from the table rather than taken from the one built above, so the
        // extra carries the stored row as getAll returns it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateHeartRateActivity.class)
                .putExtra("intent_item", (HeartRateItem) HeartRateTable.getAll().get(0));
        activity = Robolectric.buildActivity(UpdateHeartRateActivity.class, intent).setup().get();
    }

    @Test
    public void editedNotesAreStored() {
        // 72 is shown padded to three digits.
        assertEquals("072", ((TextView) activity.findViewById(R.id.heart_rate)).getText().toString());
        ((TextView) activity.findViewById(R.id.notes)).setText("after the stairs");
        activity.findViewById(R.id.update_heart_rate).performClick();

        HeartRateItem stored = (HeartRateItem) HeartRateTable.getAll().get(0);
        assertEquals("after the stairs", stored.getComments());
        // Saving keeps the pulse, while the typed notes become the item's comments.
        assertEquals(72, stored.getHeartRate());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aConfirmedDeleteRemovesTheReading() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        // Delete first shows a confirmation dialog, and its accept button removes the reading.
        // Idling runs what the dialog posted before the table is checked.
        activity.dialog.findViewById(R.id.button_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, HeartRateTable.getAll().size());
        assertTrue(activity.isFinishing());
    }
}
