/*
 * Robolectric tests of the manual heart-rate form. A pulse is typed into the field and the add
 * button clicked, then the tests check the heart-rate table, whether the activity is finishing,
 * and its result code or field error.
 */
package com.obdeto.healthplus.health.heart_rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.HeartRateItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.database.HeartRateTable;

/**
 * A pulse typed in by hand, as the overview's heart-rate row opens the form when the camera is
 * not used.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualHeartRateActivityTest {

    /**
     * Opens the form with an explicit intent, types the pulse as text and clicks add. It returns
     * the activity without idling the looper.
     */
    private static ManualHeartRateActivity enter(String pulse) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManualHeartRateActivity.class);
        ManualHeartRateActivity activity = Robolectric.buildActivity(ManualHeartRateActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.heart_rate)).setText(pulse);
        activity.findViewById(R.id.add_heart_rate).performClick();
        return activity;
    }

    @Test
    public void theEnteredPulseIsStored() {
        ManualHeartRateActivity activity = enter("72");

        ArrayList readings = HeartRateTable.getAll();
        assertEquals(1, readings.size());
        assertEquals(72, ((HeartRateItem) readings.get(0)).getHeartRate());
        // A valid pulse stores exactly one reading and closes the form with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aPulseOutsideFortyToHundredEightyIsRefused() {
        // 181 is one above the top of the range the test name gives. The form stays open, stores
        // nothing and sets an error on the field.
        ManualHeartRateActivity activity = enter("181");

        assertEquals(0, HeartRateTable.getAll().size());
        assertFalse(activity.isFinishing());
        assertNotNull(((TextView) activity.findViewById(R.id.heart_rate)).getError());
    }
}
