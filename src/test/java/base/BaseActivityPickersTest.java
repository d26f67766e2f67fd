/*
 * Uses FeedbackActivity as a concrete screen built on the shared base. One test checks the toolbar
 * title and that navigating up finishes the screen. The other attaches a DateTimeLayout to the
 * activity's content and wires its pickers to the activity with setDialogs. It then opens the date
 * picker and the time picker in turn by clicking the field's two views. Each picker is fetched
 * from the fragment manager by its tag, given a value and confirmed with its positive button, and
 * the main looper is idled after each click so that dialogs show and results arrive before the
 * next step.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.android.droidinfinity.commonutilities.feedback.FeedbackActivity;
import com.android.droidinfinity.commonutilities.widgets.pickers.date.DatePickerDialog;
import com.android.droidinfinity.commonutilities.widgets.pickers.time.TimePickerDialog;
import com.obdeto.healthplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import app.datetime.widget.DateTimeView;
import com.android.droidinfinity.commonutilities.widgets.layout.DateTimeLayout;

/**
 * The screens' shared base: the toolbar's back arrow leaves a screen, and the date and time
 * pickers that every date-time field opens hand the picked value back to the field.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityPickersTest {

	@Test public void toolbarBackArrowClosesTheScreen() {
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// The title is converted with valueOf because getTitle returns a CharSequence.
		assertEquals(activity.getString(R.string.title_feedback), String.valueOf(activity.getSupportActionBar().getTitle()));
		// This is the call the toolbar's back arrow triggers.
		activity.onSupportNavigateUp();
		assertTrue(activity.isFinishing());
	}

	@Test public void pickedDateAndTimeReachTheDateTimeField() {
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// Created in code with a null attribute set and the activity as its context.
		DateTimeView field = new DateTimeLayout(activity, null);
		// setDialogs gives the field the activity that hosts its picker dialogs.
		field.setDialogs(activity);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(field);

		field.findViewById(R.id.date_view).performClick();
		ShadowLooper.idleMainLooper();
		// The idle beforehand lets the fragment transaction commit, so the picker can be found
		// under the tag the field shows it with.
		DatePickerDialog datePicker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("DATE_PICKER");
		// Selects the day as if it were tapped; the choice reaches the field only once the
		// positive button confirms it.
		datePicker.onDayOfMonthSelected(2020, Calendar.MARCH, 14);
		((AlertDialog) datePicker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		field.findViewById(R.id.time_view).performClick();
		ShadowLooper.idleMainLooper();
		TimePickerDialog timePicker = (TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("TIME_PICKER");
		// The hour and minute are set directly on the picker's selected-time calendar before
		// confirming.
		timePicker.getSelectedTime().set(Calendar.HOUR_OF_DAY, 7);
		timePicker.getSelectedTime().set(Calendar.MINUTE, 45);
		((AlertDialog) timePicker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// The field's calendar holds both picks: the date from the first dialog and the hour and
		// minute from the second.
		Calendar picked = field.getSelectedDateTime();
		assertEquals(2020, picked.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, picked.get(Calendar.MONTH));
		assertEquals(14, picked.get(Calendar.DAY_OF_MONTH));
		assertEquals(7, picked.get(Calendar.HOUR_OF_DAY));
		assertEquals(45, picked.get(Calendar.MINUTE));
	}
}
