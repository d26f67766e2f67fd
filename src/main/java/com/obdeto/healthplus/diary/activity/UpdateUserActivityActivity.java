/*
 * Edits an activity that the user created, received as the "intent_item" parcelable extra, with
 * the name, duration, calories, date and notes all editable. onCreate binds the views and loads
 * the item, and onStart attaches the listeners. The time picker only updates hours, minutes,
 * totalMinutes and the displayed text; calories are never derived here and must be typed. Saving
 * checks the name, the time text, the calories and the date, copies them into the item and updates
 * it through ActivityDao only when canFitActivity accepts it. The delete menu removes the item by
 * id after confirmation.
 */
package com.obdeto.healthplus.diary.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.NoKeyboardInputText;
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

public class UpdateUserActivityActivity extends BaseActivity {
	InputText activityNameInput;
	NoKeyboardInputText timePerformedInput;
	View timePerformedView;
	InputText caloriesInput;
	DateTimeLayout dateTimeLayout;
	InputText notesInput;
	FloatingActionButton addUpdateButton;

	/**
	 * Filled by loadActivity and changed in place on save; the delete handler reads its id.
	 */
	ActivityItem activityItem;

	/**
	 * hours and minutes hold the picked or loaded duration; totalMinutes is kept equal to hours *
	 * 60 + minutes, so 1 and 30 give 90.
	 */
	int hours = 0;
	int minutes = 0;
	float totalMinutes = 0;


	@Override
	public void setupListeners() {
		super.setupListeners();
		timePerformedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens at the current duration, so it shows the last chosen time.
				final TimePickerDialog.Builder builder = new TimePickerDialog.Builder(getBaseActivity());
				TimePickerDialog dialog = builder
						.setTime(hours, minutes)
						.build();
				dialog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePickerDialog timePickerDialog, int hourOfDay, int minute, int second) {
						// A 00:00 pick returns here before hours, minutes or the text change.
						if (hourOfDay * 60 + minute <= 0)
							return;
						hours = hourOfDay;
						minutes = minute;
						totalMinutes = hours * 60 + minutes;
						// Zero-padded, so 1 hour 5 minutes shows as "01 : 05".
						timePerformedInput.setText(
								String.format(Locale.getDefault(), "%02d", hours) + " : " +
										String.format(Locale.getDefault(), "%02d", minutes));
					}
				});
				dialog.show(getSupportFragmentManager(), "DATE_TIME_PICKER");
			}
		});
		addUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//validation
				if (!ValidationUtils.validateNotEmpty(getBaseActivity(), activityNameInput))
					return;
				// By this point the name has passed validateNotEmpty. The time text is only
				// checked for blankness, because the duration comes from hours and minutes.
				String minuteText = TextViewUtils.getTextString(timePerformedInput);
				if (TextViewUtils.isBlank(minuteText)) {
					timePerformedInput.setError(getString(R.string.error_enter_the_field));
					return;
				}
				if (!ValidationUtils.validateNotEmpty(getBaseActivity(), caloriesInput))
					return;
				// Rebuilt from hours and minutes so that values restored in onCreate are used; a
				// total of 0 is rejected.
				totalMinutes = hours * 60 + minutes;
				if (totalMinutes <= 0) {
					timePerformedInput.setError(getString(R.string.error_enter_valid_value));
					return;
				}
				if (TextViewUtils.getIntValue(caloriesInput) <= 0) {
					caloriesInput.setError(getString(R.string.error_enter_valid_value));
					return;
				}
				if (dateTimeLayout.isValid()) {
					// The name is copied as well, unlike in UpdateActivityActivity. All setters
					// run before canFitActivity, so a refused save still changes the in-memory
					// item.
					activityItem.setActivityName(TextViewUtils.getTextString(activityNameInput));
					activityItem.setMinutesPerformed((int) totalMinutes);
					activityItem.setCaloriesBurned(TextViewUtils.getIntValue(caloriesInput));
					activityItem.setDateTime(dateTimeLayout.getSelectedDateTime().getTimeInMillis());
					activityItem.setComments(TextViewUtils.getTextString(notesInput));
					// Only when canFitActivity accepts the new start, the duration and the item's
					// own id is the row updated and the screen closed; otherwise a message dialog
					// is shown.
					if (ActivityDao.canFitActivity(activityItem.getDateTime(), activityItem.getMinutesPerformed(), activityItem.getId())) {
						ActivityDao.updateActivity(activityItem);
						AnalyticsLogger.logEvent("Update_Item", "Created_Activity", "");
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
		// Here the activity_name view is bound as an editable InputText, so the name can be
		// changed.
		activityNameInput = (InputText) findViewById(R.id.activity_name);
		timePerformedInput = (NoKeyboardInputText) findViewById(R.id.time_performed);
		timePerformedView = findViewById(R.id.time_performed_view);
		caloriesInput = (InputText) findViewById(R.id.calories_burned);
		dateTimeLayout = (DateTimeLayout) findViewById(R.id.date_time);
		notesInput = (InputText) findViewById(R.id.notes);
		addUpdateButton = (FloatingActionButton) findViewById(R.id.add_update_activity);
		dateTimeLayout.setDialogs(this);
		caloriesInput.setLabel(getString(R.string.label_calories_burned) + " (" + getString(R.string.label_calorie_unit) + ")");
	}

	/**
	 * There is no null guard, so every call reloads all fields from the intent extra.
	 */
	@Override
	public void loadActivity() {
		super.loadActivity();
		activityItem = (ActivityItem) getIntent().getParcelableExtra("intent_item");
		// A stored 90 minutes becomes hours 1 and minutes 30 and shows as "01 : 30".
		hours = activityItem.getMinutesPerformed() / 60;
		minutes = activityItem.getMinutesPerformed() % 60;
		totalMinutes = activityItem.getMinutesPerformed();
		activityNameInput.setText(activityItem.getActivityName());
		dateTimeLayout.setDateTimeMillis(activityItem.getDateTime());
		timePerformedInput.setText(
				String.format(Locale.getDefault(), "%02d", hours) + " : " +
						String.format(Locale.getDefault(), "%02d", minutes));
		TextViewUtils.setIntText(caloriesInput, activityItem.getCaloriesBurned());
		notesInput.setText(activityItem.getComments());
	}

	@Override
	public void onBackPressed() {
		// Back only closes the screen through the discard dialog's button, which calls the
		// inherited back behaviour.
		showDiscardDialog(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateUserActivityActivity.super.onBackPressed();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initialize(savedInstanceState, this);
		setContentView(R.layout.layout_add_update_user_activity);
		setupToolbar(R.id.app_toolbar, R.string.title_add_activity, true);
		getBaseActivity().setScreenName("Update Created Activity");
		// bindViews must run before loadActivity, because loadActivity fills the bound views.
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
					AnalyticsLogger.logEvent("Delete_Item", "Activity", "Created");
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
		// Only hours and minutes are kept; totalMinutes is rebuilt from them when saving.
		outState.putInt("ss.key.hour", hours);
		outState.putInt("ss.key.minute", minutes);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Listeners are attached on every start; each setOnClickListener call replaces the earlier
		// listener.
		setupListeners();
	}

}
