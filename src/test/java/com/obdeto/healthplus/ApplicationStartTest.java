package com.obdeto.healthplus;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import base.AnalyticsLogger;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

	@Test public void applicationFromManifestIsTheAnalyticsBase() {
		HealthAndFitnessApplication application = (HealthAndFitnessApplication) RuntimeEnvironment.getApplication();
		assertSame(application, AnalyticsLogger.getInstance());
		assertTrue(AnalyticsLogger.isPro);
	}
}
