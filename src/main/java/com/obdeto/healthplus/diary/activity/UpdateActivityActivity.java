/*
 * Edits a stored activity entry that arrives as the "intent_item" parcelable extra. onCreate binds
 * the views, then loadActivity copies the item into them, and onStart attaches the listeners. The
 * fields hours, minutes and totalMinutes are shared: loadActivity seeds them, the time picker
 * overwrites them and recalculates calories, onSaveInstanceState keeps hours and minutes, and the
 * save button rebuilds totalMinutes from them. Saving validates the inputs, copies them into the
 * item and writes it through ActivityDao only if canFitActivity accepts it. The delete menu
 * removes the item by id after confirmation, and both paths end with RESULT_OK and finish.
 */
package com.obdeto.healthplus.diary.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.NoKeyboardInputText;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.layout.DateTimeLayout;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;

import app.dialog.SimpleDialogBuilder;
import app.database.ActivityDao;
import app.util.TextViewUtils;
import app.util.ValidationUtils;
import com.android.droidinfinity.commonutilities.widgets.pickers.time.TimePickerDialog;
import base.AnalyticsLogger;
import base.BaseActivity;
import layout.LayoutHelper;

import java.util.Locale;

public class UpdateActivityActivity extends BaseActivity {
	TitleView activityNameView;
	NoKeyboardInputText timePerformedInput;
	View timePerformedView;
	InputText caloriesInput;
	DateTimeLayout dateTimeLayout;
	InputText notesInput;
	FloatingActionButton addUpdateButton;
	/**
	 * The item being edited; it stays null until loadActivity reads it from the intent, and the
	 * save handler changes it in place.
	 */
	ActivityItem activityItem;
	View heartRateView;
	NoKeyboardInputText heartRateInput;

	/**
	 * The picked or loaded duration; totalMinutes is kept equal to hours * 60 + minutes, so 2 and
	 * 15 give 135.
	 */
	int hours = 0;
	int minutes = 0;
	float totalMinutes = 0;

	/**
	 * Static entry point used from the picker's anonymous listener; it only forwards to
	 * updateCaloriesBurned on the given instance.
	 */
	static void refreshCaloriesBurned(UpdateActivityActivity updateActivityActivity) {
		updateActivityActivity.updateCaloriesBurned();
	}

	/**
	 * Scales the item's per-100-minute rate by totalMinutes and writes the rounded result into the
	 * calories field, so a rate of 300 and 90 minutes give 300 * 0.9 = 270. With no positive rate,
	 * the field keeps whatever it already holds.
	 */
	private void updateCaloriesBurned() {
		float calories = activityItem.getCaloriesBurnedPer100Minutes();
		if(calories > 0) { // only recalculated when a per-100-minute rate is known
			calories = calories * (totalMinutes / 100);
			int v = Math.round(calories);
			TextViewUtils.setIntText(caloriesInput, v);
		}
	}

	@Override
	public void setupListeners() {
		super.setupListeners();
		timePerformedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens at the current hours and minutes, so a repeat pick starts from
				// the last chosen value.
				final TimePickerDialog.Builder builder = new TimePickerDialog.Builder(getBaseActivity());
				TimePickerDialog dialog = builder
						.setTime(hours, minutes)
						.build();
				dialog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePickerDialog timePickerDialog, int hourOfDay, int minute, int second) {
						// A 00:00 pick returns here before hours, minutes, the text or calories
						// change.
						if (hourOfDay * 60 + minute <= 0)
							return;
						hours = hourOfDay;
						minutes = minute;
						// Because totalMinutes is a float, totalMinutes / 100 in
						// updateCaloriesBurned keeps the fraction; with ints, 90 / 100 would give
						// 0.
						totalMinutes = hours * 60 + minutes;
						timePerformedInput.setText(
								String.format(Locale.getDefault(), "%02d", hours) + " : " +
										String.format(Locale.getDefault(), "%02d", minutes));
						// Recalculates calories at once, which overwrites any value the user typed
						// into that field.
						refreshCaloriesBurned(UpdateActivityActivity.this);
					}
				});
				dialog.show(getSupportFragmentManager(), "DATE_TIME_PICKER");
			}
		});
		addUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//validation
				String minuteText = TextViewUtils.getTextString(timePerformedInput);
				// The text is only checked for blankness; the duration itself comes from hours and
				// minutes, not from parsing this text.
				if (TextViewUtils.isBlank(minuteText)) {
					timePerformedInput.setError(getString(R.string.error_enter_the_field));
					return;
				}
				if (!ValidationUtils.validateNotEmpty(getBaseActivity(), caloriesInput))
					return;
				// Recomputed here so that hours and minutes restored in onCreate are used, since
				// totalMinutes itself is not saved in the bundle.
				totalMinutes = hours * 60 + minutes;
				if (totalMinutes <= 0) {
					timePerformedInput.setError(getString(R.string.error_enter_valid_value));
					return;
				}
				if (TextViewUtils.getIntValue(caloriesInput) <= 0) {
					caloriesInput.setError(getString(R.string.error_enter_valid_value));
					return;
				}
				// If the date/time layout reports invalid, nothing is written and the screen stays
				// open.
				if (dateTimeLayout.isValid()) {
					// The setters run before canFitActivity, so a refused save still leaves the
					// edited values on the in-memory item.
					activityItem.setMinutesPerformed((int) totalMinutes);
					activityItem.setCaloriesBurned(TextViewUtils.getIntValue(caloriesInput));
					activityItem.setDateTime(dateTimeLayout.getSelectedDateTime().getTimeInMillis());
					activityItem.setComments(TextViewUtils.getTextString(notesInput));
					// The check receives the new start time, the duration and the item's own id.
					// Only if it passes is the row updated and the screen closed; otherwise a
					// message dialog is stored in the inherited dialog field.
					if (ActivityDao.canFitActivity(activityItem.getDateTime(), activityItem.getMinutesPerformed(), activityItem.getId())) {
						ActivityDao.updateActivity(activityItem);
						AnalyticsLogger.logEvent("Update_Item", "Activity", "Existing");
						setResult(RESULT_OK);
						finish();
					} else
						dialog = SimpleDialogBuilder.showMessage(getBaseActivity(),
								getString(R.string.error_no_more_records_for_day));
				}
			}
		});
	}

	@Override
	public void bindViews() {
		super.bindViews();
		activityNameView = (TitleView) findViewById(R.id.activity_name);
		timePerformedInput = (NoKeyboardInputText) findViewById(R.id.time_performed);
		timePerformedView = findViewById(R.id.time_performed_view);
		caloriesInput = (InputText) findViewById(R.id.calories_burned);
		dateTimeLayout = (DateTimeLayout) findViewById(R.id.date_time);
		notesInput = (InputText) findViewById(R.id.notes);
		addUpdateButton = (FloatingActionButton) findViewById(R.id.add_update_activity);
		heartRateView = findViewById(R.id.heart_rate_view);
		heartRateInput = (NoKeyboardInputText) findViewById(R.id.heart_rate);
		// Appends the beats-per-minute unit to the heart-rate label; the heart-rate view and input
		// are disabled below, and the manual entry row is hidden.
		heartRateInput.setLabel(heartRateInput.getLabel() + " (" + getString(R.string.label_bpm) + ")");
		findViewById(R.id.manual_heart_rate_view).setVisibility(View.GONE);
		dateTimeLayout.setDialogs(this);
		heartRateView.setEnabled(false);
		heartRateInput.setEnabled(false);
		heartRateInput.setFocusable(false);
		caloriesInput.setLabel(getString(R.string.label_calories_burned) + " (" + getString(R.string.label_calorie_unit) + ")");
	}

	@Override
	public void loadActivity() {
		super.loadActivity();
		// The null check means a later call keeps the item already held instead of reading the
		// extra again.
		if(activityItem == null) {
			activityItem = (ActivityItem) getIntent().getParcelableExtra("intent_item");
			// A stored 135 minutes splits into 2 hours and 15 minutes and shows as "02 : 15".
			hours = activityItem.getMinutesPerformed() / 60;
			minutes = activityItem.getMinutesPerformed() % 60;
			totalMinutes = activityItem.getMinutesPerformed();
			activityNameView.setText(activityItem.getActivityName());
			dateTimeLayout.setDateTimeMillis(activityItem.getDateTime());
			timePerformedInput.setText(
					String.format(Locale.getDefault(), "%02d", hours) + " : " +
							String.format(Locale.getDefault(), "%02d", minutes));
			TextViewUtils.setIntText(caloriesInput, activityItem.getCaloriesBurned());
			notesInput.setText(activityItem.getComments());
			if(activityItem.getHeartRate() > 0) {
				heartRateView.setVisibility(View.VISIBLE);
				TextViewUtils.setIntText(heartRateInput, activityItem.getHeartRate());
			}
			// Without a positive per-100-minute rate, the time, date and calories inputs are
			// disabled; this is the same condition under which updateCaloriesBurned does nothing.
			if(!(activityItem.getCaloriesBurnedPer100Minutes() > 0)) {
				timePerformedInput.setEnabled(false);
				timePerformedInput.setFocusable(false);
				dateTimeLayout.setEnabled(false);
				caloriesInput.setEnabled(false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back only closes the screen through the discard dialog's button, which calls the
		// inherited back behaviour.
		showDiscardDialog(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateActivityActivity.super.onBackPressed();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initialize(savedInstanceState, this);
		setContentView(R.layout.layout_add_update_activity);
		setupToolbar(R.id.app_toolbar, R.string.title_update_activity, true);
		getBaseActivity().setScreenName("Update Activity");
		// bindViews must run before loadActivity, because loadActivity writes into the bound
		// views.
		bindViews();
		loadActivity();
		// Restored hours and minutes are read after loadActivity, so they replace the values it
		// takes from the item.
		if (savedInstanceState != null && savedInstanceState.containsKey("ss.key.hour"))
			hours = savedInstanceState.getInt("ss.key.hour");
		if (savedInstanceState != null && savedInstanceState.containsKey("ss.key.minute"))
			minutes = savedInstanceState.getInt("ss.key.minute");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_delete, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Delete asks for confirmation first; after it, the item is removed by id and the caller
		// gets RESULT_OK. Every menu item still reaches the inherited handler.
		if (item.getItemId() == R.id.action_delete)
			dialog = SimpleDialogBuilder.confirmDelete(this, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityDao.deleteById(activityItem.getId());
					AnalyticsLogger.logEvent("Delete_Item", "Activity", "Existing");
					setResult(RESULT_OK);
					finish();
				}
			});
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		LayoutHelper.show(getBaseActivity(), true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only hours and minutes are stored; totalMinutes is rebuilt from them when saving.
		outState.putInt("ss.key.hour", hours);
		outState.putInt("ss.key.minute", minutes);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Listeners are attached on every start; each setOnClickListener call replaces the
		// previous listener.
		setupListeners();
	}

}
