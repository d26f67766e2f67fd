/*
 * Tests the health calculator reached from the drawer. With one stored user row, the results list
 * has one row per entry of health_calculator_result_type, and the first row shows the body mass
 * value to two decimals. Editing the weight on HealthCalculatorActivity recalculates the list but
 * leaves the stored row unchanged. A second test shows that an age of 4 keeps the form open with
 * an error.
 */
package com.obdeto.healthplus.tools.health_calculator;

import static com.obdeto.healthplus.TestScreens.openFromTheDrawer;
import static com.obdeto.healthplus.TestScreens.returnResult;
import static com.obdeto.healthplus.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.UserDetailsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.database.UserDetailsDao;

/** The drawer's health calculator shows the results of the stored details, and edited values recalculate them. */
@RunWith(RobolectricTestRunner.class)
public class HealthCalculatorTest {

	private static UserDetailsItem storeUser() {
		UserDetailsItem user = new UserDetailsItem();
		user.setDisplayName("Ann");
		Calendar born = Calendar.getInstance();
		// Birth is set 30 years and 10 days back, so the age shown on the form is 30 and no
		// birthday boundary is near.
		born.add(Calendar.YEAR, -30);
		born.add(Calendar.DAY_OF_YEAR, -10);
		user.setDateOfBirth(born.getTimeInMillis());
		user.setWeight(70f);
		user.setHeight(175f);
		user.setWaist(80);
		user.setHip(95);
		user.setActivityLevel(2);
		UserDetailsDao.insert(user);
		return user;
	}

	@Test public void theStoredDetailsGiveTheResultsInOrderAndEditedValuesRecalculate() {
		storeUser();
		HealthAndFitnessActivity home = openFromTheDrawer(R.id.navigation_health_calculator);
		RecyclerView results = home.findViewById(R.id.list_view);
		String[] types = home.getResources().getStringArray(R.array.health_calculator_result_type);
		assertEquals(types.length, results.getAdapter().getItemCount());
		// Loops only over the bound children, which may be fewer than the adapter count.
		for (int i = 0; i < results.getChildCount(); i++) {
			assertEquals(types[i], text(results.getChildAt(i), R.id.calculation_type));
		}
		// 70 kg / 1.75 m squared.
		assertEquals("22.86", text(results.getChildAt(0), R.id.result_value));

		home.findViewById(R.id.edit_values).performClick();
		Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
		// The edit screen receives the stored details as a parcelable under intent_item, still
		// with weight 70.
		assertEquals(70f, ((UserDetailsItem) edit.getParcelableExtra("intent_item")).getWeight(), 0f);
		HealthCalculatorActivity form = Robolectric.buildActivity(HealthCalculatorActivity.class, edit).setup().get();
		assertEquals("30", text(form.getWindow().getDecorView(), R.id.age));
		((TextView) form.findViewById(R.id.weight)).setText("80");
		form.findViewById(R.id.calculate_health).performClick();
		returnResult(form, home, edit);
		// 80 kg / 1.75 m squared.
		assertEquals("26.12", text(results.getChildAt(0), R.id.result_value));
		// The stored weight stays 70, so the edited value changes only the shown results, not the
		// database row.
		assertEquals(70f, UserDetailsDao.getUserDetails().getWeight(), 0f);
	}

	@Test public void anAgeUnderFiveIsRefused() {
		UserDetailsItem user = storeUser();
		// The form is built directly with the stored user as intent_item, without going through
		// the drawer.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthCalculatorActivity.class).putExtra("intent_item", user);
		HealthCalculatorActivity form = Robolectric.buildActivity(HealthCalculatorActivity.class, intent).setup().get();
		TextView age = form.findViewById(R.id.age);
		age.setText("4");
		form.findViewById(R.id.calculate_health).performClick();
		assertFalse(form.isFinishing());
		assertNotNull(age.getError());
	}
}
