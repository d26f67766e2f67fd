/*
 * Tests the Fit connection screen as the general settings open it. Before each test a package
 * named com.google.android.gms is installed in the shadow package manager. Tapping connect as a
 * free user shows an offer dialog whose button leads to PurchaseDetailsActivity. With the
 * preference app_value_1 set, the same tap starts PermissionActivity.
 */
package com.obdeto.healthplus.google_fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.droidinfinity.commonutilities.permission.PermissionActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.purchases.PurchaseDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import preferences.PreferenceStore;

/** Connecting to Fit, opened as the general settings open it, is a premium feature. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A package under the Play services name is registered with the shadow package manager before
	 * each test.
	 */
	@Before public void playServicesInstalled() {
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(playServices);
	}

	private GoogleFitActivity open() {
		return Robolectric.buildActivity(GoogleFitActivity.class, new Intent(app, GoogleFitActivity.class)).setup().get();
	}

	@Test public void aFreeUserIsOfferedPremiumInsteadOfAConnection() {
		GoogleFitActivity fit = open();
		fit.findViewById(R.id.connect).performClick();

		// The offer's message ends with the pro text for Fit. No activity has been started, and
		// the button still reads as a connect action.
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView message = offer.findViewById(R.id.message);
		assertTrue(message.getText().toString().endsWith(app.getString(R.string.info_pro_google_fit)));
		assertNull(shadowOf(app).peekNextStartedActivity());
		assertEquals(app.getString(R.string.label_connect_to_fit), ((TextView) fit.findViewById(R.id.connect_text)).getText().toString());

		// The offer's button starts an intent, which is resolved through the package manager to
		// find the activity it opens.
		offer.findViewById(R.id.button).performClick();
		Intent purchase = shadowOf(app).getNextStartedActivity();
		ResolveInfo target = app.getPackageManager().resolveActivity(purchase, 0);
		assertEquals(PurchaseDetailsActivity.class.getName(), target.activityInfo.name);
	}

	@Test public void aPremiumUserIsAskedForTheSensorPermissionFirst() {
		// With app_value_1 set, the first thing connect starts is PermissionActivity.
		PreferenceStore.putBoolean("app_value_1", true);
		GoogleFitActivity fit = open();
		fit.findViewById(R.id.connect).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
	}
}
