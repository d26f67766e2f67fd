/*
 * Opens the create-user screen with a name and an e-mail in its intent, fills it in and presses
 * create. The success test reads back the profile table, the user details, the latest weight entry
 * and the preferences. It then checks that home was started with a task-clearing flag and that
 * this screen is finishing. The failure test leaves the date of birth out and checks that the
 * field shows an error and that nothing is stored, flagged or started.
 */
package com.obdeto.healthplus.profile;

import static com.obdeto.healthplus.TestScreens.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.UserDetailsItem;
import com.obdeto.healthplus.model.WeightTrackerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.database.ProfileDetailsTable;
import app.database.UserDetailsDao;
import app.database.WeightTrackerDao;
import preferences.PreferenceStore;

/**
 * The new user's profile, as the splash hands the sign-in's name and e-mail to it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateUserActivityTest {

	/**
	 * The extras are the screen's only source of the name and e-mail; the first test sees
	 * user_name prefilled into display_name.
	 */
	private CreateUserActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateUserActivity.class)
				.putExtra("user_name", "Ann")
				.putExtra("email_id", "ann@example.org");
		return Robolectric.buildActivity(CreateUserActivity.class, intent).setup().get();
	}

	/**
	 * Sets the text directly without key events; the checks that run on create_user still see it.
	 */
	private static void type(CreateUserActivity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	@Test public void theProfileIsStoredAndTheHomeReplacesTheTask() {
		CreateUserActivity activity = start();
		assertEquals("Ann", ((TextView) activity.findViewById(R.id.display_name)).getText().toString());

		// The date is chosen in a picker that this click opens and that pickDate then answers.
		activity.findViewById(R.id.date_of_birth_view).performClick();
		pickDate(activity, 1990, Calendar.MAY, 20);
		type(activity, R.id.weight, "81");
		type(activity, R.id.height, "180");
		activity.findViewById(R.id.create_user).performClick();

		assertEquals("Ann", ProfileDetailsTable.getProfile().getDisplayName());
		assertEquals("ann@example.org", ProfileDetailsTable.getProfile().getEmailId());
		UserDetailsItem user = UserDetailsDao.getUserDetails();
		assertEquals(180f, user.getHeight(), 0f);
		Calendar born = Calendar.getInstance();
		born.setTimeInMillis(user.getDateOfBirth());
		assertEquals(1990, born.get(Calendar.YEAR));
		// The entered weight becomes a weight tracker entry, and the user details point to that
		// entry through weightId.
		WeightTrackerItem weight = WeightTrackerDao.getLatest();
		assertEquals(81f, weight.getWeight(), 0f);
		assertEquals(weight.getId(), user.getWeightId());
		// 81 kg over 1.8 m squared.
		assertEquals(25f, weight.getBodyMassIndex(), 0.01f);
		// Height is also cached as a preference; the default of 0 makes a missing value fail.
		assertEquals(180f, PreferenceStore.getFloat("height", 0), 0f);
		assertTrue(PreferenceStore.getBoolean("user_created", false));
		// The full profile (waist, hip, picture) is left to the overview's card.
		assertFalse(PreferenceStore.getBoolean("full_user_created", false));

		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(HealthAndFitnessActivity.class.getName(), home.getComponent().getClassName());
		// The bit test passes whatever other flags are set, as long as CLEAR_TASK is one of them,
		// so home becomes the root of a fresh task.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(activity.isFinishing());
	}

	@Test public void withoutADateOfBirthNothingIsStored() {
		CreateUserActivity activity = start();
		type(activity, R.id.weight, "81");
		type(activity, R.id.height, "180");
		activity.findViewById(R.id.create_user).performClick();

		// getError is non-null only once validation has marked the date field.
		assertNotNull(((TextView) activity.findViewById(R.id.date_of_birth)).getError());
		// getProfile returns null on the empty table, showing that validation stopped the flow
		// before any write.
		assertNull(ProfileDetailsTable.getProfile());
		assertFalse(PreferenceStore.getBoolean("user_created", false));
		// Null means that no activity was started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
