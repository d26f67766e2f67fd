/*
 * Moves the clock to a Monday noon and seeds a launch-ready state with app_value_1 and
 * common_value_1 set. It then starts the splash and expects it to start ValidatePurchasesActivity
 * for a result. That activity is built from the same intent and run until its dialog appears, and
 * the test checks that it cleared both flags and set app_value_3. Accepting the dialog finishes
 * it, and its result is fed back to the splash, which must then start home.
 */
package com.obdeto.healthplus.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.TestClock;
import com.obdeto.healthplus.model.ProfileDetailsItem;
import com.obdeto.healthplus.splash.SplashScreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Calendar;

import app.database.ProfileDetailsTable;
import preferences.PreferenceStore;

/** A launch on a Monday re-validates a stored pro flag; with nothing bought, pro is cleared and home opens. */
@RunWith(RobolectricTestRunner.class)
public class ValidatePurchasesTest {

	@Rule public final TestClock clock = new TestClock();

	@Test public void aMondayLaunchWithProButNoPurchaseClearsProAndGoesHome() throws Exception {
		TestClock.mondayNoon();
		// Guards the premise: if the clock setup did not land on a Monday in the default zone, the
		// rest would test the wrong branch.
		assertEquals(Calendar.MONDAY, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
		// These flags are stored before the splash is built, so its setup reads them.
		PreferenceStore.putBoolean("db_restore", true);
		PreferenceStore.putBoolean("log_in_visited", true);
		PreferenceStore.putBoolean("user_created", true);
		// 30 × 86,400,000 ms is 2,592,000,000 ms, thirty days back; the L suffix keeps the product
		// a long, since it is larger than the int maximum of 2,147,483,647.
		PreferenceStore.putLong("free_pro_access", System.currentTimeMillis() - 30 * 86400000L);
		ProfileDetailsItem profile = new ProfileDetailsItem();
		profile.setDisplayName("Ann");
		ProfileDetailsTable.insert(profile);
		PreferenceStore.putBoolean("app_value_1", true);
		PreferenceStore.putBoolean("common_value_1", true);

		Application app = RuntimeEnvironment.getApplication();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		// The started-for-result entry holds the intent and its request code together, so both can
		// be checked.
		ShadowActivity.IntentForResult validate = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(ValidatePurchasesActivity.class.getName(), validate.intent.getComponent().getClassName());
		assertEquals(7005, validate.requestCode);

		// Built from the captured intent so it starts with the same extras the splash sent.
		ValidatePurchasesActivity validation = Robolectric.buildActivity(ValidatePurchasesActivity.class, validate.intent).setup().get();
		// Waits until the activity's dialog field is set; the flag checks only run after that
		// point.
		PurchasesTest.idleUntil(() -> validation.dialog != null);
		assertFalse(PreferenceStore.getBoolean("app_value_1", true));
		assertFalse(PreferenceStore.getBoolean("common_value_1", true));
		assertTrue(PreferenceStore.getBoolean("app_value_3", false));

		validation.dialog.findViewById(R.id.button_accept).performClick();
		assertTrue(validation.isFinishing());
		// receiveResult delivers the validation's result code and data to the splash as its reply
		// to validate.intent.
		shadowOf(splash).receiveResult(validate.intent, shadowOf(validation).getResultCode(), shadowOf(validation).getResultIntent());
		// Three seconds let the splash's delayed steps run before home is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(HealthAndFitnessActivity.class.getName(), home.getComponent().getClassName());
	}
}
