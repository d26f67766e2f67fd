/*
 * Tests the step counter screen the drawer opens. One test checks today's page against a
 * StepCounterItem stored through StepCounterDao, and another checks the page's empty state. Two
 * tests open the step settings from the fragment's menu and click the counting switch: once to
 * enable it through the confirmation dialog and a PermissionActivity, and once to stop it. The
 * preference step_goal_set and the started or stopped StepCounterService show the outcome. A
 * TestClock rule applies to every test.
 */
package com.obdeto.healthplus.fitness.step_counter;

import static com.obdeto.healthplus.TestScreens.openFromTheDrawer;
import static com.obdeto.healthplus.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.droidinfinity.commonutilities.permission.PermissionActivity;
import com.android.droidinfinity.commonutilities.widgets.basic.Switch;
import com.android.droidinfinity.commonutilities.widgets.progress.ArcProgressView;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.TestClock;
import com.obdeto.healthplus.model.StepCounterItem;
import com.obdeto.healthplus.service.StepCounterService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.database.StepCounterDao;
import preferences.PreferenceStore;

/**
 * The step counter as the drawer's entry opens it: today's page, and the step settings behind
 * its menu that start and stop the counting service.
 */
@RunWith(RobolectricTestRunner.class)
public class StepCounterPagerFragmentTest {

    @Rule public final TestClock clock = new TestClock();

    @Test
    public void todaysPageShowsTheStepsStoredForToday() {
        // A record for today: 4000 of 8000 steps, with a single hourly entry in the JSON the item
        // stores.
        StepCounterItem today = new StepCounterItem();
        today.setDateTime(System.currentTimeMillis());
        today.setSteps(4000);
        today.setGoalSteps(8000);
        today.setHourItemList("[{\"a\":9,\"b\":4000}]");
        StepCounterDao.insert(today);
        HealthAndFitnessActivity home = openFromTheDrawer(R.id.navigation_step_counter);

        // The arc's progress is the stored step count itself.
        assertEquals(4000f, ((ArcProgressView) home.findViewById(R.id.steps)).getProgress(), 0f);
        // 4000 steps show as 200 kcal, one kcal for every 20 steps here.
        assertEquals("200 kcal", text(home, R.id.calories_burned));
        // 76.2 cm a step without a stored height; at noon, twelve hours have passed.
        assertEquals("3.05 km", text(home, R.id.distance));
        // 4000 steps over twelve hours is 333.3, shown as 333.
        assertEquals("333", text(home, R.id.average_steps));
        // The counter is off, so today's page says so beside the stored count.
        assertEquals(View.VISIBLE, home.findViewById(R.id.step_counter_error).getVisibility());
    }

    @Test
    public void withoutStepsTodaysPageSaysTheCounterIsOff() {
        // With nothing stored for today, the scroll view is hidden and the empty state is shown
        // instead.
        HealthAndFitnessActivity home = openFromTheDrawer(R.id.navigation_step_counter);

        assertEquals(View.INVISIBLE, home.findViewById(R.id.root_scroll_view).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_state).getVisibility());
    }

    /**
     * Finds the step counter fragment in frame_container, sends it the settings menu item and
     * idles, so the home's full-screen dialog is showing before the switch is looked up in it.
     */
    private static Switch openStepSettings(HealthAndFitnessActivity home) {
        StepCounterPagerFragment steps = (StepCounterPagerFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        steps.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        shadowOf(Looper.getMainLooper()).idle();
        return home.fullScreenDialog.getDialog().findViewById(R.id.enable_disable_step_tracking);
    }

    @Test
    public void theStepSettingsStartTheCounterOnceAllowedAndStopIt() {
        Application app = RuntimeEnvironment.getApplication();
        HealthAndFitnessActivity home = openFromTheDrawer(R.id.navigation_step_counter);
        Switch counting = openStepSettings(home);

        // Turning counting on first asks for confirmation, and accepting starts PermissionActivity
        // on the home.
        counting.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        // The permission is granted before the requested PermissionActivity runs. Idling then lets
        // its outcome reach the settings, which set step_goal_set and start StepCounterService.
        shadowOf(app).grantPermissions("com.google.android.gms.permission.ACTIVITY_RECOGNITION");
        Robolectric.buildActivity(PermissionActivity.class, request).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PreferenceStore.getBoolean("step_goal_set", false));
        assertEquals(StepCounterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second click turns counting off: the flag is cleared and the service stopped.
        counting.performClick();
        assertFalse(PreferenceStore.getBoolean("step_goal_set", true));
        assertEquals(StepCounterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void decliningTheExperimentalFeatureLeavesTheCounterOff() {
        HealthAndFitnessActivity home = openFromTheDrawer(R.id.navigation_step_counter);
        Switch counting = openStepSettings(home);

        counting.performClick();
        // Cancelling the confirmation leaves the switch unchecked, starts no activity and leaves
        // the flag unset.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();

        assertFalse(counting.isChecked());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertFalse(PreferenceStore.getBoolean("step_goal_set", false));
    }
}
