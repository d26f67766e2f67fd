/*
 * Checks the application that Robolectric builds from the manifest. The first test checks that it
 * is the same object AnalyticsLogger hands out, with isPro set. The second calls the default
 * uncaught-exception handler in place after start and checks that the trace ends up under
 * "stack_trace" in PreferenceStore and that SplashScreenActivity is started.
 */
package com.obdeto.healthplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obdeto.healthplus.splash.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import base.AnalyticsLogger;
import preferences.PreferenceStore;

/** The application's start and what it does when the app crashes. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

	@Test public void applicationFromManifestIsTheAnalyticsBase() {
		// The cast throws ClassCastException if the manifest names another application class.
		HealthAndFitnessApplication application = (HealthAndFitnessApplication) RuntimeEnvironment.getApplication();
		assertSame(application, AnalyticsLogger.getInstance());
		assertTrue(AnalyticsLogger.isPro);
	}

	@Test public void anUncaughtExceptionKeepsItsTraceAndStartsTheAppAgain() {
		// The handler is called directly rather than by throwing, so the test thread keeps running
		// and can check what the handler did.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		// Runs what the handler posted to the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		// The "" default makes a missing trace fail the assertion instead of throwing.
		assertTrue(PreferenceStore.getString("stack_trace", "").contains("IllegalStateException: boom"));
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
	}
}
