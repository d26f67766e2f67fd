/*
 * Checks where the launcher activity sends the user based on stored flags. On a fresh install it
 * stores a camera value and starts the database migration. Once db_restore is set, it opens login
 * for a result with skipping allowed.
 */
package com.obdeto.healthplus.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.droidinfinity.commonutilities.authentication.LoginActivity;
import com.obdeto.healthplus.database.migration.DataBaseMigrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import preferences.PreferenceStore;

/** The launcher's routing from the stored flags. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {

	private static Intent launcher() {
		Application app = RuntimeEnvironment.getApplication();
		// Resolves the package's launch intent, so the tests start from whatever activity the
		// manifest marks as the launcher.
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	@Test public void freshInstallRecordsTheCameraAndOpensTheMigration() {
		Intent launch = launcher();
		assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();

		// -1 is only the read default, so any stored camera value passes.
		assertNotEquals(-1, PreferenceStore.getInt("camera", -1));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DataBaseMigrationActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test public void afterTheMigrationLoginOpensWithSkipAllowed() {
		PreferenceStore.putBoolean("db_restore", true);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher()).setup().get();
		// Idling lets a posted routing step run before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();

		ShadowActivity.IntentForResult login = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// 7001 is the request code the splash screen uses when starting login.
		assertEquals(7001, login.requestCode);
		assertTrue(login.intent.getBooleanExtra("allow_skip", false));
	}
}
