/*
 * Sends the water reminder's quick-add broadcast straight to WaterIntakeActionReceiver with one
 * weight entry stored, and checks how the result depends on the app_value_1 flag. With the flag
 * set, two glass taps add up in today's water entry. Without it, the receiver opens the water
 * screen and stores nothing.
 */
package com.obdeto.healthplus.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obdeto.healthplus.diary.water.AddUpdateWaterActivity;
import com.obdeto.healthplus.model.WeightTrackerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.WaterTrackerDao;
import app.database.WeightTrackerDao;
import preferences.PreferenceStore;

/** The glass and bottle buttons of the water reminder, which send intent_type 0 and 1. */
@RunWith(RobolectricTestRunner.class)
public class WaterQuickAddTest {

    private Application app;

    @Before
    public void weighed() {
        app = RuntimeEnvironment.getApplication();
        WeightTrackerItem weight = new WeightTrackerItem();
        weight.setWeight(70);
        weight.setDateTime(System.currentTimeMillis());
        // A weight entry for today is stored before each test sends any tap.
        WeightTrackerDao.insert(weight);
    }

    private void tapGlass() {
        // The explicit component sends the broadcast straight to the receiver; idling the main
        // looper then runs its onReceive before the test goes on.
        app.sendBroadcast(new Intent(app, WaterIntakeActionReceiver.class).setPackage(app.getPackageName()).putExtra("intent_type", 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGlassIsAddedToTodaysWater() {
        PreferenceStore.putBoolean("app_value_1", true);

        tapGlass();
        tapGlass();

        // Two taps reaching 0.7 means each glass added 0.35 to a single entry for today rather
        // than making a second one.
        assertEquals(0.7f, WaterTrackerDao.getByDate(System.currentTimeMillis()).getWaterIntake(), 0.001f);
    }

    @Test
    public void withoutProTheWaterScreenOpensInstead() {
        tapGlass();

        assertEquals(AddUpdateWaterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Null shows that no water entry was created for today.
        assertNull(WaterTrackerDao.getByDate(System.currentTimeMillis()));
    }
}
