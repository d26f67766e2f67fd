/*
 * Drives the start up by hand, one activity at a time. Each screen is built from the intent
 * recorded by TestScreens.opened, and the main looper clock is advanced between steps. The first
 * test goes from the launcher through the migration and a skipped log-in to creating a user and
 * reaching the overview. The second test stores today's weight and water through the DAOs, opens
 * the home directly and reads the overview page the pager shows, then checks that the drawer's
 * feedback entry starts FeedbackActivity.
 */
package com.obdeto.healthplus;

import static com.obdeto.healthplus.TestScreens.opened;
import static com.obdeto.healthplus.TestScreens.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.droidinfinity.commonutilities.authentication.LoginActivity;
import com.android.droidinfinity.commonutilities.feedback.FeedbackActivity;
import com.obdeto.healthplus.database.migration.DataBaseMigrationActivity;
import com.obdeto.healthplus.model.WaterTrackerItem;
import com.obdeto.healthplus.model.WeightTrackerItem;
import com.obdeto.healthplus.profile.CreateUserActivity;
import com.obdeto.healthplus.splash.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Calendar;

import app.database.WaterTrackerDao;
import app.database.WeightTrackerDao;
import preferences.PreferenceStore;

/**
 * The start as a device runs it: launcher, migration, log-in skipped, the user
 * created, then the home on the overview; and the overview's rows for what is stored today.
 */
@RunWith(RobolectricTestRunner.class)
public class StartToHomeTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Advances the main looper clock by the given number of seconds and runs the tasks that come
	 * due.
	 */
	private void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	@Test public void freshInstallSkipsLogInCreatesTheUserAndOpensTheOverview() throws Exception {
		// The splash is built from the launch intent, and starting it records the start of the
		// migration screen.
		Robolectric.buildActivity(SplashScreenActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		// opened asserts that the activity started last has the given type, then builds it.
		DataBaseMigrationActivity migration = opened(app, DataBaseMigrationActivity.class);
		// Sleeps 50 ms of real time between idles, up to 100 times or about 5 seconds, until the
		// migration finishes. This gives work outside the main looper time to complete.
		for (int i = 0; i < 100 && !migration.isFinishing(); i++) {
			Thread.sleep(50);
			idle(1);
		}
		// When the migration finishes, the splash is started again, and this second splash is the
		// one that asks for the log-in.
		SplashScreenActivity splash = opened(app, SplashScreenActivity.class);
		ShadowActivity.IntentForResult forLogin = shadowOf(splash).getNextStartedActivityForResult();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forLogin.intent).setup().get();
		login.findViewById(R.id.skip).performClick();
		// The log-in's result is handed to the splash as the system would, so that the splash goes
		// on to user creation.
		shadowOf(splash).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

		CreateUserActivity createUser = opened(app, CreateUserActivity.class);
		idle(1);
		type(createUser, R.id.display_name, "Ann");
		// The field opens the date picker. The idle lets its fragment be added before pickDate
		// looks it up.
		createUser.findViewById(R.id.date_of_birth_view).performClick();
		idle(1);
		// Calendar.MARCH is the zero-based month 2.
		pickDate(createUser, 1990, Calendar.MARCH, 12);
		idle(1);
		type(createUser, R.id.weight, "60");
		type(createUser, R.id.height, "165");
		createUser.findViewById(R.id.create_user).performClick();
		idle(1);
		// Creating the user stores the user_created flag.
		assertTrue(PreferenceStore.getBoolean("user_created", false));

		HealthAndFitnessActivity home = opened(app, HealthAndFitnessActivity.class);
		idle(1);
		// The weight entered at creation, "60", is shown on the page the pager shows.
		View today = currentPage(home);
		assertEquals("60", ((TextView) today.findViewById(R.id.weight)).getText().toString());
	}

	@Test public void theOverviewShowsTodaysWeightAndWaterAndTheDrawerOpensFeedback() {
		// The flag is set as it would be after a user was created.
		PreferenceStore.putBoolean("user_created", true);
		WeightTrackerItem weight = new WeightTrackerItem();
		weight.setWeight(72.5f);
		weight.setDateTime(System.currentTimeMillis());
		WeightTrackerDao.insert(weight);
		WaterTrackerItem water = new WaterTrackerItem();
		water.setWaterIntake(1.25f);
		water.setIdealWaterIntake(2f);
		water.setDateTime(System.currentTimeMillis());
		WaterTrackerDao.insert(water);

		// Built without an intent, so the home opens on the overview.
		HealthAndFitnessActivity home = Robolectric.buildActivity(HealthAndFitnessActivity.class).setup().get();
		idle(1);
		View today = currentPage(home);
		assertEquals("72.5", ((TextView) today.findViewById(R.id.weight)).getText().toString());
		// Shows the stored intake of 1.25 as entered.
		assertEquals("1.25", ((TextView) today.findViewById(R.id.water_logged)).getText().toString());

		// Feedback is not shown inside the home. Choosing it starts FeedbackActivity.
		home.navigateTo(R.id.navigation_feedback);
		assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Returns null while the pager has no pages yet.
	 */
	private static View currentPage(HealthAndFitnessActivity home) {
		ViewPager pager = home.findViewById(R.id.sliding_pager);
		return pager.getChildAt(0) == null ? null : findShownPage(pager);
	}

	/**
	 * The page shown is the child whose left edge lies at the pager's scroll offset. The first
	 * child is returned when no child matches.
	 */
	private static View findShownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getLeft() - pager.getScrollX() == 0) {
				return child;
			}
		}
		return pager.getChildAt(0);
	}
}
