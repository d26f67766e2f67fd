/*
 * Lets the user create a new, self-defined activity entry by typing its name, calories and notes
 * and picking a duration, for a date-time passed in by the launching screen. onCreate sets the
 * layout, restores the picked hour and minute, and calls initViews, which also sets the starting
 * date-time; listeners are attached in onStart. The add button validates the form and builds a
 * fresh item. When the day has room, it stores the item, syncs it to Google Fit, logs two
 * analytics events and closes with RESULT_OK.
 */
package com.obdeto.healthplus.diary.activity;

import android.os.Bundle;
import android.view.View;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.NoKeyboardInputText;
import com.android.droidinfinity.commonutilities.widgets.layout.DateTimeLayout;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;

import base.AnalyticsLogger;
import base.BaseActivity;
import app.database.ActivityDao;
import app.dialog.SimpleDialogBuilder;
import app.googlefit.GoogleFitSync;
import com.android.droidinfinity.commonutilities.widgets.pickers.time.TimePickerDialog;
import layout.LayoutHelper;
import app.util.TextViewUtils;
import app.util.ValidationUtils;

import java.util.Calendar;
import java.util.Locale;

public class AddUserActivityActivity extends BaseActivity {
    /**
     * Built anew on each add click that passes validation, and null until then.
     */
    ActivityItem activityItem;
    /**
     * Picked duration. It seeds the picker and survives recreation through the saved instance
     * state.
     */
    int hour = 0, minute = 0;
    /**
     * Not saved across recreation, so the add handler rebuilds it from hour and minute before
     * checking it.
     */
    float minutesPerformed = 0;
    InputText activityNameInput, caloriesBurnedInput, notesInput;
    NoKeyboardInputText timePerformedInput;
    DateTimeLayout dateTimeLayout;
    FloatingActionButton addUpdateButton;
    View timePerformedView;

    @Override
    public void initViews() {
        super.initViews();
        activityNameInput = (InputText) findViewById(R.id.activity_name);
        timePerformedInput = (NoKeyboardInputText) findViewById(R.id.time_performed);
        timePerformedView = findViewById(R.id.time_performed_view);
        caloriesBurnedInput = (InputText) findViewById(R.id.calories_burned);
        dateTimeLayout = (DateTimeLayout) findViewById(R.id.date_time);
        notesInput = (InputText) findViewById(R.id.notes);
        addUpdateButton = (FloatingActionButton) findViewById(R.id.add_update_activity);

        dateTimeLayout.setDialogs(this);
        // The launching intent must carry a Calendar under "intent_date". Its time in milliseconds
        // becomes the starting date-time.
        Calendar passedCalendar = (Calendar) getIntent().getSerializableExtra("intent_date");
        dateTimeLayout.setDateTimeMillis(passedCalendar.getTimeInMillis());
        caloriesBurnedInput.setLabel(getString(R.string.label_calories_burned) + " (" + getString(R.string.label_calorie_unit) + ")");
    }

    @Override
    public void setListeners() {
        super.setListeners();
        timePerformedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the last accepted duration, which is 00:00 at first.
                final TimePickerDialog picker = new TimePickerDialog.Builder(getBaseActivity())
                        .setTime(hour, minute)
                        .build();
                picker.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog picker, int selectedHour, int selectedMinute, int second) {
                        // A 00:00 pick returns here before hour, minute or the text change.
                        if (selectedHour * 60 + selectedMinute <= 0)
                            return;
                        hour = selectedHour;
                        minute = selectedMinute;
                        // Duration in minutes, e.g. 0 h 45 gives 45. There is no calorie rate
                        // here, so only the text is updated.
                        minutesPerformed = hour * 60 + minute;
                        // Shown as zero-padded hours and minutes, for example 00 : 45.
                        timePerformedInput.setText(
                                String.format(Locale.getDefault(), "%02d", hour) + " : " +
                                        String.format(Locale.getDefault(), "%02d", minute)
                        );
                    }
                });
                picker.show(getSupportFragmentManager(), "DATE_TIME_PICKER");
            }
        });
        // The checks run in order and stop at the first failure: name not empty, duration text
        // present, calories not empty, duration above zero, calories above zero, then a valid
        // date-time.
        addUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ValidationUtils.validateNotEmpty(getBaseActivity(), activityNameInput)) {
                    return;
                }
                if (TextViewUtils.isBlank(TextViewUtils.getTextString(timePerformedInput))) {
                    timePerformedInput.setError(getString(R.string.error_enter_the_field));
                    return;
                }
                if (!ValidationUtils.validateNotEmpty(getBaseActivity(), caloriesBurnedInput)) {
                    return;
                }
                // Recomputed from hour and minute. A 00:00 pick changes neither, so they match the
                // time the field still shows.
                minutesPerformed = hour * 60 + minute;
                if (minutesPerformed <= 0) {
                    timePerformedInput.setError(getString(R.string.error_enter_valid_value));
                    return;
                }
                if (TextViewUtils.getIntValue(caloriesBurnedInput) <= 0) {
                    caloriesBurnedInput.setError(getString(R.string.error_enter_valid_value));
                    return;
                }
                if (!dateTimeLayout.isValid()) {
                    return;
                }
                // A fresh item is made on every click that passes validation. Its type is set to
                // -1 and it is flagged as user-created.
                activityItem = new ActivityItem();
                activityItem.setActivityName(TextViewUtils.getTextString(activityNameInput));
                activityItem.setActivityType(-1);
                // The cast drops nothing, because the value is a whole number of minutes.
                activityItem.setMinutesPerformed((int) minutesPerformed);
                activityItem.setCaloriesBurned(TextViewUtils.getIntValue(caloriesBurnedInput));
                activityItem.setUserCreatedActivity(true);
                activityItem.setDateTime(dateTimeLayout.getSelectedDateTime().getTimeInMillis());
                activityItem.setComments(TextViewUtils.getTextString(notesInput));
                // Here the insert comes before the Google Fit sync. Both are skipped when the day
                // has no room, and the screen stays open with a message.
                if (ActivityDao.canFitActivity(activityItem.getDateTime(), activityItem.getMinutesPerformed(), -1)) {
                    ActivityDao.insertActivityWithEvent(activityItem);
                    GoogleFitSync.syncActivity(getBaseActivity(), activityItem);
                    // Two events are logged for one add: one for creating the item and one for
                    // adding it to the diary.
                    AnalyticsLogger.logEvent("Create_Item", "Created_Activity", "");
                    AnalyticsLogger.logEvent("Add_Item", "Created_Activity", "");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    dialog = SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_no_more_records_for_day));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // This screen also counts the name field, so any of the four being filled leads to the
        // discard dialog.
        if (TextViewUtils.areAllEmpty(activityNameInput, caloriesBurnedInput, timePerformedInput, notesInput)) {
            super.onBackPressed();
            return;
        }
        showDiscardDialog(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the base handler directly, so confirming does not rerun the check and
                // reopen the dialog.
                AddUserActivityActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are attached on every start, after onCreate has found the views.
        setListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base setup runs first. The layout must be set before initViews looks up its views.
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_add_update_user_activity);
        setupToolbar(R.id.app_toolbar, R.string.title_create_activity, true);
        getBaseActivity().setScreenName("Create Activity");
        // Restored before the views are set up, so the picker reopens at the duration chosen
        // before recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("ss.key.hour")) {
            hour = savedInstanceState.getInt("ss.key.hour");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("ss.key.minute")) {
            minute = savedInstanceState.getInt("ss.key.minute");
        }
        // No initData step is needed here, because initViews already set the date-time from the
        // intent.
        initViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutHelper.show(getBaseActivity(), true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate.
        outState.putInt("ss.key.hour", hour);
        outState.putInt("ss.key.minute", minute);
        super.onSaveInstanceState(outState);
    }
}
