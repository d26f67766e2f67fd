/*
 * Drives the calorie calculator end to end under Robolectric. The test opens the calculator from
 * the home screen's drawer, changes the calories from the pre-filled 200 to 300 and calculates. It
 * then builds the result screen from the intent the home activity started and checks the first
 * activity's name and time. Last, it follows that activity's log option to the add-activity screen
 * and checks the activity is passed along.
 */
package app.calculator;

import static com.obdeto.healthplus.TestScreens.openFromTheDrawer;
import static com.obdeto.healthplus.TestScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.diary.activity.AddActivityActivity;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.tools.calorie_calculator.CalorieCalculatorResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import preferences.PreferenceStore;

/** The drawer's calorie calculator turns calories into the time each activity takes, and an activity there can be logged. */
@RunWith(RobolectricTestRunner.class)
public class CalorieCalculatorTest {

	/**
	 * Advances the main looper's clock by a second, running the tasks posted in that time so
	 * layouts and delayed work settle before views are read.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test public void caloriesGiveEachActivitysTimeAndAPickedActivityOpensItsLog() {
		HealthAndFitnessActivity home = openFromTheDrawer(R.id.navigation_calorie_calculator);
		idle();
		TextView calories = home.findViewById(R.id.calories_burned);
		assertEquals("200", calories.getText().toString());
		calories.setText("300");
		home.findViewById(R.id.calculate).performClick();
		// Calculating also stores the entered calories under last_entered_calorie.
		assertEquals(300, PreferenceStore.getInt("last_entered_calorie", 0));

		// The started intent is only recorded, so the result screen is built from it with setup(),
		// which takes it through create, start and resume.
		Intent results = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(CalorieCalculatorResultActivity.class.getName(), results.getComponent().getClassName());
		CalorieCalculatorResultActivity screen = Robolectric.buildActivity(CalorieCalculatorResultActivity.class, results).setup().get();
		idle();
		RecyclerView list = screen.findViewById(R.id.activity_list);
		View first = list.getChildAt(0);
		assertEquals(screen.getString(R.string.activity_aerobics_dance), ((TextView) first.findViewById(R.id.activity_name)).getText().toString());
		// Aerobic dance, first by name, burns 933 kcal in 100 minutes: 300 kcal take 32.2 minutes.
		assertEquals("00 : 32", ((TextView) first.findViewById(R.id.duration)).getText().toString());

		// Tapping the first row opens the screen's dialog, whose log-older button starts the
		// add-activity screen carrying the chosen item as intent_item.
		tap(list, 0);
		screen.dialog.findViewById(R.id.log_older).performClick();
		Intent log = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(AddActivityActivity.class.getName(), log.getComponent().getClassName());
		assertEquals(screen.getString(R.string.activity_aerobics_dance), ((ActivityItem) log.getParcelableExtra("intent_item")).getActivityName());
	}
}
