/*
 * Runs the app under Robolectric from the manifest's launcher intent and keeps a stack of activity
 * controllers for the screens that are open. open builds a screen and pushes it. follow then
 * advances the main looper in 3-second steps, pops finished screens after handing their results to
 * the screen below, and opens whatever was started. Each step from start.steps is applied by act
 * to the top screen and followed in the same way. print writes the class and every visible
 * non-empty text of a screen, so the console output traces the path through the app.
 */
package com.obdeto.healthplus;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.pickers.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import base.AnalyticsLogger;
import foodsearch.FoodSearchServer;
import com.android.droidinfinity.commonutilities.widgets.advanced.SearchView;

/**
 * Starts the app under Robolectric as a device would: the launcher activity from the manifest, with
 * the Application, then follows every screen it opens and prints where it got to and what it shows.
 * Not a test (its name matches no test pattern); run it with the README's start command.
 * <p>
 * -Dstart.steps="click:skip_login;type:name=Ann;back" acts on the screen on top, one step at a time:
 * click:&lt;view id name&gt;, type:&lt;view id name&gt;=&lt;text&gt;, date:yyyy-mm-dd (in the open date
 * picker, then OK), nav:&lt;drawer entry id name&gt; (on the home), back, tap:&lt;list id name&gt;=&lt;row&gt;,
 * allow (on the permission screen), gps:&lt;latitude&gt;,&lt;longitude&gt; (a fix), wait:&lt;seconds&gt;.
 * -Dstart.account=ann@gmail.example puts a Google account on the device, for "Sign in with Google".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * The last controller is the top screen. follow removes finishing screens and open pushes new
	 * ones.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	@Test public void start() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		// The launch intent is the manifest's launcher activity for this package.
		Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		System.out.println("Application: " + application.getClass().getName());
		System.out.println("Launcher:    " + launch.getComponent().getClassName());
		// The food search's server stand-in, at the address the remote settings give.
		FoodSearchServer.start(AnalyticsLogger.baseUrl, AnalyticsLogger.apiKey);
		// An account is added only when start.account is set and non-empty. Its type "com.google"
		// marks it as a Google account.
		if (!System.getProperty("start.account", "").isEmpty()) {
			shadowOf(AccountManager.get(application)).addAccount(new Account(System.getProperty("start.account"), "com.google"));
		}
		// open also calls follow, so the screens the launcher starts on its own have opened before
		// any step runs.
		open(launch);
		String steps = System.getProperty("start.steps", "");
		// Steps are split on ";" and blank ones are skipped. For example,
		// "click:skip_login;type:name=Ann;back" gives three steps, and a trailing ";" is harmless.
		for (String step : steps.split(";")) {
			if (step.trim().isEmpty()) {
				continue;
			}
			Activity top = top();
			System.out.println("> " + step.trim());
			act(top, step.trim());
			// Following after each step opens any screen the step started before the next step
			// picks its top screen.
			follow();
		}
		System.out.println("Reached: " + (top() == null ? "(no screen)" : top().getClass().getName()));
	}

	/**
	 * The component's class name picks the activity class to build, and the intent is passed in so
	 * that the screen sees its extras.
	 */
	private void open(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		screens.add(controller);
		print(controller.get());
		follow();
	}

	/** Lets time pass, then opens what the screens started and hands results back to their callers. */
	private void follow() throws ClassNotFoundException {
		// There are at most 20 rounds. Each round advances the main looper clock by 3 seconds, so
		// delayed posts such as timers on the launcher screen get to run.
		for (int round = 0; round < 20; round++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			boolean changed = false;
			// Walks from the top down. A finishing screen above another one hands its result code
			// and intent to the screen below, with its own intent standing in for the request.
			for (int i = screens.size() - 1; i >= 0; i--) {
				Activity activity = screens.get(i).get();
				if (activity.isFinishing() && i > 0) {
					ShadowActivity finished = shadowOf(activity);
					shadowOf(screens.get(i - 1).get()).receiveResult(activity.getIntent(), finished.getResultCode(), finished.getResultIntent());
				}
				// A finishing bottom screen is dropped without delivering any result.
				if (activity.isFinishing()) {
					screens.remove(i);
					changed = true;
				}
			}
			// Only one started activity is taken per call. open calls follow again, so a chain of
			// starts is followed recursively.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				open(next);
				return;
			}
			// Nothing finished and nothing started, so the screens have settled.
			if (!changed) {
				return;
			}
			// Screens were popped, so the screen now revealed on top is printed.
			if (top() != null) {
				print(top());
			}
		}
	}

	private Activity top() {
		return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
	}

	/**
	 * Steps without a colon must be "back" or "allow". Any other step is split once on ":" into a
	 * kind and an argument.
	 */
	private void act(Activity activity, String step) {
		if (step.equals("back")) {
			activity.onBackPressed();
			return;
		}
		if (step.equals("allow")) {
			// The system's dialog answered yes to every permission the screen asked.
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
			// A fresh int array holds zeros, which is PackageManager.PERMISSION_GRANTED, so every
			// requested permission is reported as granted.
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
			return;
		}
		// The limit of 2 keeps any later colons inside the argument. For example, "type:name=Ann"
		// gives "type" and "name=Ann".
		String[] parts = step.split(":", 2);
		if (parts[0].equals("nav")) {
			((HealthAndFitnessActivity) activity).navigateTo(activity.getResources().getIdentifier(parts[1], "id", activity.getPackageName()));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			print(activity);
			return;
		}
		if (parts[0].equals("date")) {
			// "1990-03-12" is split into "1990", "03" and "12".
			pickDate((FragmentActivity) activity, parts[1].split("-"));
			return;
		}
		if (parts[0].equals("wait")) {
			// Advances the main looper clock by the given number of seconds, then prints the
			// screen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(parts[1])));
			print(activity);
			return;
		}
		if (parts[0].equals("gps")) {
			// "48.1,11.5" gives latitude 48.1 and longitude 11.5. The fix is stamped with the
			// current wall-clock and elapsed-realtime times.
			String[] at = parts[1].split(",");
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(Double.parseDouble(at[0]));
			fix.setLongitude(Double.parseDouble(at[1]));
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			return;
		}
		// The remaining kinds are click, type and tap. A step without a colon that reaches this
		// line has no argument and throws.
		String target = parts[1];
		String text = null;
		if (parts[0].equals("type") || parts[0].equals("tap")) {
			// The text is everything after the first "=". For example, "name=Ann" gives the target
			// "name" and the text "Ann".
			text = target.substring(target.indexOf('=') + 1);
			target = target.substring(0, target.indexOf('='));
		}
		int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
		// The view is looked up by its resource name in the activity first.
		View view = activity.findViewById(id);
		// Else in the dialog on top, as the button of a choice.
		if (view == null && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			view = ShadowDialog.getLatestDialog().findViewById(id);
		}
		if (view == null) {
			throw new IllegalStateException("No view '" + target + "' on " + activity.getClass().getSimpleName());
		}
		// tap needs a RecyclerView and a row index. A SearchView gets the text as a submitted
		// query, any other view gets it through setText, and a step without text clicks the view.
		if (parts[0].equals("tap")) {
			TestScreens.tap((RecyclerView) view, Integer.parseInt(text));
		}
		else if (text != null && view instanceof SearchView) {
			((SearchView) view).setQuery(text, true);
		}
		else if (text != null) {
			((TextView) view).setText(text);
		}
		else {
			view.performClick();
		}
	}

	/**
	 * The first DatePickerDialog fragment found is set, then its OK button is pressed. The month
	 * is reduced by one because Calendar counts months from 0, so "2020-03-04" selects month 2.
	 */
	private static void pickDate(FragmentActivity activity, String[] date) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DatePickerDialog) {
				((DatePickerDialog) fragment).onDayOfMonthSelected(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
				((AlertDialog) ((DatePickerDialog) fragment).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				return;
			}
		}
		// Reached only when no fragment of the activity is a DatePickerDialog.
		throw new IllegalStateException("No date picker open on " + activity.getClass().getSimpleName());
	}

	private static void print(Activity activity) {
		System.out.println("Screen: " + activity.getClass().getName());
		List<String> texts = new ArrayList<>();
		// Starts from the decor view, so texts in the action bar are printed as well as the
		// content.
		collect(activity.getWindow().getDecorView(), texts);
		for (String text : texts) {
			System.out.println("  | " + text);
		}
	}

	/**
	 * Walks the view tree depth-first. Any view that is not VISIBLE is skipped together with its
	 * children.
	 */
	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Only ids whose top byte is 0x7f, the package id of the app's own resources, get an
			// entry-name prefix. Views with framework ids or no id are printed without a name.
			String name = view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
			// Newlines become spaces so that each text takes one output line.
			texts.add(name + ((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
