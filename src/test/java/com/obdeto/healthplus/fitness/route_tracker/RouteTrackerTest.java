/*
 * Stores two routes through RouteActivityDao, opens the route tracker from the drawer and checks
 * the total distance and the newest-first order. It then opens the newest route in
 * UpdateRouteActivityActivity, where laps and notes are edited and saved. A second instance
 * started from the same intent deletes the route, and its result is fed back to the home so the
 * list and total refresh.
 */
package com.obdeto.healthplus.fitness.route_tracker;

import static com.obdeto.healthplus.TestScreens.openFromTheDrawer;
import static com.obdeto.healthplus.TestScreens.tap;
import static com.obdeto.healthplus.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.RouteActivityItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import app.database.RouteActivityDao;

/** The drawer's route tracker lists the saved routes and their summary; a tapped route is edited, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class RouteTrackerTest {

	/**
	 * Pace is km * 60 / minutes: 5 km in 30 minutes gives 10, and 3 km in 20 gives 9. Each route
	 * gets the same three-point coordinate JSON.
	 */
	private static void store(float km, int minutes, long dateTime) {
		RouteActivityItem route = new RouteActivityItem();
		route.setDistance(km);
		route.setPace(km * 60 / minutes);
		route.setMinutesPerformed(minutes);
		route.setActivityType(1);
		route.setDateTime(dateTime);
		route.setCoordinatesTravelled("[{\"latitude\":51.5,\"longitude\":-0.12},{\"latitude\":51.51,\"longitude\":-0.1},{\"latitude\":51.52,\"longitude\":-0.09}]");
		RouteActivityDao.insertRouteActivity(route);
	}

	/**
	 * One second of main-looper time, so any work the screens post has run before the next
	 * assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test public void aListedRouteIsEditedThenDeleted() {
		long now = System.currentTimeMillis();
		// 5 km two days ago and 3 km an hour ago, which total 8 km.
		store(5f, 30, now - 2 * 86400000L);
		store(3f, 20, now - 3600000L);
		HealthAndFitnessActivity home = openFromTheDrawer(R.id.navigation_route_tracking);
		idle();

		assertEquals("8 km", text(home.findViewById(R.id.collapsing_container), R.id.total_distance));
		RecyclerView list = home.findViewById(R.id.list_view);
		assertEquals(2, list.getAdapter().getItemCount());
		// Newest first.
		assertEquals("3", text(list.getChildAt(0), R.id.distance));

		// Tapping the first row, the 3 km route, starts the edit screen for a result. Its intent
		// carries the route id as the int extra intent_item.
		tap(list, 0);
		Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
		UpdateRouteActivityActivity route = Robolectric.buildActivity(UpdateRouteActivityActivity.class, open).setup().get();
		idle();
		// The route's 20 minutes are shown as "00 : 20".
		assertEquals("00 : 20", text(route.getWindow().getDecorView(), R.id.result_time_performed));
		((TextView) route.findViewById(R.id.laps)).setText("4");
		((TextView) route.findViewById(R.id.notes)).setText("Along the river");
		route.findViewById(R.id.update_activity).performClick();
		assertTrue(route.isFinishing());
		// The id from the launch intent is used to read back the saved laps and comments.
		int id = open.getIntExtra("intent_item", -1);
		assertEquals(4, RouteActivityDao.getById(id).getLaps());
		assertEquals("Along the river", RouteActivityDao.getById(id).getComments());

		// A fresh screen from the same intent deletes through the menu, then through the confirm
		// dialog, so only the 5 km route is left.
		UpdateRouteActivityActivity again = Robolectric.buildActivity(UpdateRouteActivityActivity.class, open).setup().get();
		again.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
		again.dialog.findViewById(R.id.button_accept).performClick();
		assertEquals(1, RouteActivityDao.getAll().size());
		// The delete result reaches the home as if the edit screen had returned it, so the list
		// drops to one row and the total to 5 km.
		shadowOf(home).receiveResult(open, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		idle();
		assertEquals(1, ((RecyclerView) home.findViewById(R.id.list_view)).getAdapter().getItemCount());
		assertEquals("5 km", text(home.findViewById(R.id.collapsing_container), R.id.total_distance));
	}
}
