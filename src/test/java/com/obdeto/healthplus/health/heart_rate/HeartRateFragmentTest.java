/*
 * Robolectric tests of the heart-rate fragment placed in the home activity's frame. Readings are
 * inserted straight into the heart-rate table and the fragment is committed into the frame. The
 * tests then check the views, the intent the fragment starts and the preference store. AsyncTasks
 * run inline and the main looper is idled after each step, so the fragment's loads and posted view
 * updates have finished before any assertion reads a view.
 */
package com.obdeto.healthplus.health.heart_rate;

import static com.obdeto.healthplus.TestScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.android.droidinfinity.commonutilities.widgets.basic.Switch;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.HeartRateItem;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.database.HeartRateTable;
import preferences.PreferenceStore;

/**
 * The heart-rate screen in the home's frame, where the drawer's heart-rate entry puts it: the
 * readings' history and trends, a tap on a reading that opens it, and its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartRateFragmentTest {

    /**
     * Inserts one reading with the given pulse, measuring type and time in milliseconds. The tests
     * store readings before opening the fragment, so its first load sees them.
     */
    private static void store(int bpm, int measuringType, long dateTime) {
        HeartRateItem item = new HeartRateItem();
        item.setHeartRate(bpm);
        item.setMeasuringType(measuringType);
        item.setDateTime(dateTime);
        HeartRateTable.insert(item);
    }

    private static HealthAndFitnessActivity openInTheHome(HeartRateFragment fragment) {
        // AsyncTasks run on the calling thread, so the fragment's loads complete during setup and
        // the commit below, not on a background executor the test would have to drain.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HealthAndFitnessActivity home = Robolectric.buildActivity(HealthAndFitnessActivity.class,
                HealthAndFitnessActivity.createMenuIntent(RuntimeEnvironment.getApplication(), R.id.navigation_heart_rate)).setup().get();
        // The transaction the home's heart-rate entry makes.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commitNow();
        // Runs what the fragment posted to the main thread, such as list and trend updates, before
        // the caller reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void theSettingsTurnTheBeepOff() {
        PreferenceStore.putInt("camera", 1);
        HeartRateFragment fragment = new HeartRateFragment();
        HealthAndFitnessActivity home = openInTheHome(fragment);
        // Calls the handler with a menu item carrying the settings id, as a tap on the settings
        // action would. The idle that follows lets the full-screen dialog show.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        shadowOf(Looper.getMainLooper()).idle();

        Switch beep = home.fullScreenDialog.getDialog().findViewById(R.id.enable_sound);
        // The switch starts on, and after one click the stored preference is false. Because
        // getBoolean is given a default of true, a missing key would fail the assertion.
        assertTrue(beep.isChecked());
        beep.performClick();
        assertFalse(PreferenceStore.getBoolean("enable_beep_sound", true));
    }

    @Test
    public void theHistoryAndTrendsShowTheReadingsAndATapOpensOne() {
        long now = System.currentTimeMillis();
        // Two readings an hour apart: 64 two hours ago and 88 one hour ago, so 88 is the newer.
        store(64, 1, now - 7200000L);
        store(88, 0, now - 3600000L);
        HealthAndFitnessActivity home = openInTheHome(new HeartRateFragment());

        assertEquals(2, ((ViewPager) home.findViewById(R.id.sliding_pager)).getAdapter().getCount());
        assertEquals("64 bpm", ((TextView) home.findViewById(R.id.minimum)).getText().toString());
        assertEquals("88 bpm", ((TextView) home.findViewById(R.id.maximum)).getText().toString());
        // The trends give a minimum of 64, a maximum of 88 and an average of (64 + 88) / 2 = 76.
        assertEquals("76 bpm", ((TextView) home.findViewById(R.id.average)).getText().toString());

        RecyclerView list = home.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // The history lists the newest first.
        View first = list.getChildAt(0);
        // Row 0 holds the 88 reading, shown without the unit.
        assertEquals("88", ((TextView) first.findViewById(R.id.heart_rate)).getText().toString());
        tap(list, 0);

        // The tap starts the update screen with the tapped reading in the intent_item extra.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(UpdateHeartRateActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(88, ((HeartRateItem) opened.getParcelableExtra("intent_item")).getHeartRate());
    }

    @Test
    public void aReadingDeletedInItsScreenLeavesTheHistoryOnReturn() {
        long now = System.currentTimeMillis();
        store(64, 1, now - 7200000L);
        store(88, 0, now - 3600000L);
        HeartRateFragment fragment = new HeartRateFragment();
        HealthAndFitnessActivity home = openInTheHome(fragment);
        // One stored reading is removed straight from the table, as its own screen would remove
        // it, while the fragment still lists two.
        HeartRateTable.deleteById(((HeartRateItem) HeartRateTable.getAll().get(0)).getId());
        // Delivers request code 1 with RESULT_OK and no data, as the return from that screen does.
        // The single row left shows that the fragment reloads on this result.
        fragment.onActivityResult(1, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
