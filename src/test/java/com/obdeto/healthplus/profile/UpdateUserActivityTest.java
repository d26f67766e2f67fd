/*
 * Seeds the state that the create-user screen leaves behind: a profile, one weight entry, and user
 * details pointing at that entry. The test opens the update screen over it, changes the height and
 * waist and presses update. It then checks the stored details, that the single weight entry was
 * recomputed in place for the new height, the cached height and the full-profile flag, and that
 * the splash is restarted while this screen finishes.
 */
package com.obdeto.healthplus.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ProfileDetailsItem;
import com.obdeto.healthplus.model.UserDetailsItem;
import com.obdeto.healthplus.model.WeightTrackerItem;
import com.obdeto.healthplus.splash.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.database.ProfileDetailsTable;
import app.database.UserDetailsDao;
import app.database.WeightTrackerDao;
import app.util.AgeCalculator;
import preferences.PreferenceStore;

/**
 * The full profile, opened from the overview's "complete your profile" card over the profile that
 * the create-user screen stored.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateUserActivityTest {

	@Test public void newBodyDetailsAreStoredAndTheLatestWeightEntryRecomputed() {
		ProfileDetailsItem profile = new ProfileDetailsItem();
		profile.setDisplayName("Ann");
		profile.setEmailId("ann@example.org");
		ProfileDetailsTable.insert(profile);
		WeightTrackerItem weight = new WeightTrackerItem();
		weight.setWeight(81f);
		weight.setDateTime(System.currentTimeMillis());
		UserDetailsItem user = new UserDetailsItem();
		Calendar born = Calendar.getInstance();
		born.set(1990, Calendar.MAY, 20);
		user.setDateOfBirth(born.getTimeInMillis());
		user.setDisplayName("Ann");
		user.setWeight(81f);
		user.setHeight(180f);
		// insert returns the new row id as a long; the cast links the user details to this exact
		// entry, which stays the latest one.
		user.setWeightId((int) WeightTrackerDao.insert(weight));
		UserDetailsDao.insert(user);

		// Built with no extras, so the screen fills its fields from the stored tables, as the
		// e-mail check shows.
		UpdateUserActivity activity = Robolectric.buildActivity(UpdateUserActivity.class).setup().get();
		assertEquals("ann@example.org", ((TextView) activity.findViewById(R.id.email_id)).getText().toString());
		((TextView) activity.findViewById(R.id.height)).setText("170");
		((TextView) activity.findViewById(R.id.waist)).setText("80");
		activity.findViewById(R.id.update_user).performClick();

		UserDetailsItem stored = UserDetailsDao.getUserDetails();
		assertEquals(170f, stored.getHeight(), 0f);
		// Weight is not edited, so it keeps the stored 81.
		assertEquals(81f, stored.getWeight(), 0f);
		assertEquals(80, stored.getWaist());
		// The latest entry is rewritten, not a new one added: 81 kg at 1.7 m, a man of that age.
		assertEquals(1, WeightTrackerDao.count());
		WeightTrackerItem latest = WeightTrackerDao.getLatest();
		// 1.7 × 1.7 is 2.89, and 81 / 2.89 is about 28.03, computed in float as the stored value
		// is compared.
		float bodyMassIndex = 81f / (1.7f * 1.7f);
		assertEquals(bodyMassIndex, latest.getBodyMassIndex(), 0.01f);
		// Age is computed at run time rather than fixed, so the expected value follows the current
		// date.
		int age = AgeCalculator.getAgeInYears(born.getTimeInMillis());
		// With a BMI of about 28.03 and an age a, this is 1.2 × 28.03 + 0.23a − 16.2, or about
		// 17.43 + 0.23a.
		assertEquals(1.2f * bodyMassIndex + 0.23f * age - 10.8f - 5.4f, latest.getFatMass(), 0.01f);
		assertEquals(170f, PreferenceStore.getFloat("height", 0), 0f);
		assertTrue(PreferenceStore.getBoolean("full_user_created", false));

		// The update ends by restarting the splash instead of returning a result.
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
