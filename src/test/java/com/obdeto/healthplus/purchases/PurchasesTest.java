/*
 * Opens home as an already created user, goes through the drawer's purchase entry and taps the
 * first go-pro button, then waits for the purchase list to fill. It checks the product count and
 * the free status. It then taps a price and checks that neither app_value_1 nor common_value_1 was
 * set, and that back finishes the screen.
 */
package com.obdeto.healthplus.purchases;

import static com.obdeto.healthplus.TestScreens.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import preferences.PreferenceStore;

/** The drawer's purchase entry lists the products; the store stand-in never sells, so the user stays free. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Polls up to 100 times: it sleeps 20 ms of real time so work on other threads can go on, then
	 * runs 500 ms of main-looper time, and stops early once done is true. It never fails on a
	 * timeout; the caller's next assertions do. It is package-private so ValidatePurchasesTest can
	 * reuse it.
	 */
	static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	@Test public void theDrawerListsTheProductsAndABuyAttemptLeavesTheUserFree() throws Exception {
		// Set before home is built so that home's setup already finds a created user.
		PreferenceStore.putBoolean("user_created", true);
		HealthAndFitnessActivity home = Robolectric.buildActivity(HealthAndFitnessActivity.class).setup().get();
		home.navigateTo(R.id.navigation_purchase);
		PurchaseDetailsActivity details = opened(app, PurchaseDetailsActivity.class);
		details.findViewById(R.id.go_pro_1).performClick();

		PurchasesActivity purchases = opened(app, PurchasesActivity.class);
		RecyclerView list = purchases.findViewById(R.id.list_view);
		// Waits for both an adapter and at least one laid-out row, since getChildAt(0) below needs
		// a bound child.
		idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
		assertEquals(4, list.getAdapter().getItemCount());
		assertEquals(app.getString(R.string.label_free), ((TextView) purchases.findViewById(R.id.account_status)).getText().toString());

		list.getChildAt(0).findViewById(R.id.price).performClick();
		// Drains the purchase flow's callbacks before the flags are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PreferenceStore.getBoolean("app_value_1", false));
		assertFalse(PreferenceStore.getBoolean("common_value_1", false));
		purchases.onBackPressed();
		assertEquals(true, purchases.isFinishing());
	}
}
