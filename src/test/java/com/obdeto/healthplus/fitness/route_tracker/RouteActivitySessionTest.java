/*
 * Robolectric tests of recording a route: the activity search opens the session screen, simulated
 * GPS fixes feed it, and saving writes a RouteActivityItem through RouteActivityDao, which the
 * drawer's route tracker then lists. The first test advances the main looper two minutes before
 * each of four fixes, so the screen's elapsed time reaches eight minutes. It also sums the
 * expected distance itself, and checks the stored run and the result the search hands back. The
 * second test feeds one fix straight into onLocationChanged and checks that saving leaves the
 * screen open and stores nothing.
 */
package com.obdeto.healthplus.fitness.route_tracker;

import static com.obdeto.healthplus.TestScreens.idle;
import static com.obdeto.healthplus.TestScreens.openFromTheDrawer;
import static com.obdeto.healthplus.TestScreens.opened;
import static com.obdeto.healthplus.TestScreens.returnResult;
import static com.obdeto.healthplus.TestScreens.tap;
import static com.obdeto.healthplus.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.permission.PermissionActivity;
import com.android.droidinfinity.commonutilities.widgets.advanced.SearchView;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.TestClock;
import com.obdeto.healthplus.diary.activity.SearchActivityActivity;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.RouteActivityItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import app.database.RouteActivityDao;
import app.util.TextViewUtils;

/** A run started from the activity search is recorded on the GPS and shows in the route tracker. */
@RunWith(RobolectricTestRunner.class)
public class RouteActivitySessionTest {

	@Rule public final TestClock clock = new TestClock();

	/**
	 * Four latitude/longitude pairs, one per fix. Consecutive pairs give three legs whose sum is
	 * the expected route length, and the stored coordinates must hold four points.
	 */
	private static final double[][] POINTS = {{51.5, -0.12}, {51.505, -0.115}, {51.51, -0.11}, {51.512, -0.1}};

	@Test public void aRunStartedFromTheSearchIsStoredWithItsRouteAndListed() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, SearchActivityActivity.class)
				.putExtra("intent_date", Calendar.getInstance()).putExtra("intent_type", 0);
		// The search is started with the date and type extras it expects, so setup can build its
		// list.
		SearchActivityActivity search = Robolectric.buildActivity(SearchActivityActivity.class, intent).setup().get();
		((SearchView) search.findViewById(R.id.search_view)).setQuery("Running, moderate", true);
		idle();
		tap(search.findViewById(R.id.activity_list), 0);
		search.dialog.findViewById(R.id.start_new).performClick();
		// Choosing start_new makes the search start the session for a result, and that intent
		// becomes the session's own launch intent.
		Intent toRecord = shadowOf(search).getNextStartedActivityForResult().intent;
		RouteActivitySessionActivity session = Robolectric.buildActivity(RouteActivitySessionActivity.class, toRecord).setup().get();
		// Both location permissions are granted before opened handles the PermissionActivity that
		// the session started.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		opened(session, PermissionActivity.class);
		idle();

		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		float metres = 0;
		for (int i = 0; i < POINTS.length; i++) {
			// Each fix comes two minutes after the last. The fix's wall time and elapsed realtime
			// are read after the looper has advanced.
			shadowOf(session.getMainLooper()).idleFor(Duration.ofMinutes(2));
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(POINTS[i][0]);
			fix.setLongitude(POINTS[i][1]);
			fix.setAccuracy(5);
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(locations).simulateLocation(fix);
			// The first fix starts the route, so only fixes from the second on add a leg.
			// distanceBetween writes the leg in metres into between[0].
			if (i > 0) {
				float[] between = new float[1];
				Location.distanceBetween(POINTS[i - 1][0], POINTS[i - 1][1], POINTS[i][0], POINTS[i][1], between);
				metres += between[0];
			}
		}
		idle();
		// Four two-minute waits give the 00 : 08 : 00 shown.
		assertEquals("00 : 08 : 00", text(session, R.id.time_performed));
		// The label is the summed metres over 1000, with two decimals and " km".
		assertEquals(TextViewUtils.formatTwoDecimals(metres / 1000) + " km", text(session, R.id.distance));
		session.findViewById(R.id.add_update_activity).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(session).getResultCode());
		List<RouteActivityItem> routes = RouteActivityDao.getAll();
		assertEquals(1, routes.size());
		RouteActivityItem run = routes.get(0);
		assertEquals(1, run.getActivityType());
		assertEquals(8, run.getMinutesPerformed());
		assertEquals(metres / 1000, run.getDistance(), 0.001f);
		// Expected calories are 1466 * 8 / 100 = 117.28, rounded to 117.
		assertEquals(Math.round(1466 * 8 / 100f), run.getCaloriesBurned());
		// Splitting on "latitude" gives one piece more than it has matches, so subtracting one
		// counts the stored points: four, one per fix.
		assertEquals(4, run.getCoordinatesTravelled().split("latitude").length - 1);
		// The session's result goes back to the search, which then sets intent_type 5 in its own
		// result.
		returnResult(session, search, toRecord);
		assertEquals(5, shadowOf(search).getResultIntent().getIntExtra("intent_type", 0));

		// The one saved run shows in the drawer's route tracker, and its row shows the distance
		// without the unit.
		HealthAndFitnessActivity home = openFromTheDrawer(R.id.navigation_route_tracking);
		RecyclerView list = home.findViewById(R.id.list_view);
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals(TextViewUtils.formatTwoDecimals(metres / 1000), text(list.getChildAt(0), R.id.distance));
	}

	/**
	 * With a single fix there is no leg to measure, and after two minutes of looper time saving is
	 * refused.
	 */
	@Test public void aSessionWithOneFixStoresNothing() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// An ActivityItem named "Running" is passed as intent_item, in place of the search.
		ActivityItem run = new ActivityItem();
		run.setActivityName("Running");
		RouteActivitySessionActivity session = Robolectric.buildActivity(RouteActivitySessionActivity.class,
				new Intent().putExtra("intent_item", run)).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(51.5);
		// The fix is delivered straight to the listener. Only its latitude is set.
		session.onLocationChanged(fix);
		shadowOf(session.getMainLooper()).idleFor(Duration.ofMinutes(2));
		session.findViewById(R.id.add_update_activity).performClick();

		// The screen stays open and the DAO holds no route.
		assertFalse(session.isFinishing());
		assertEquals(0, RouteActivityDao.getAll().size());
	}
}
