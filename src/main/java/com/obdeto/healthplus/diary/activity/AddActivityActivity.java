/*
 * Lets the user log one session of an activity item passed in by the launching screen. The screen
 * shows the item's name and date-time, takes a duration from a time picker, and fills in calories
 * from the item's rate per 100 minutes. onCreate sets the layout, restores the picked hour and
 * minute, then calls initViews and initData in that order, because initData writes to views that
 * initViews looks up. Listeners are attached in onStart. On add, the form is validated and the
 * entry is synced to Google Fit when the day has room, then either inserted or added onto an
 * existing entry with the same name found for that date-time.
 */
package com.obdeto.healthplus.diary.activity;

import android.os.Bundle;
import android.view.View;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.NoKeyboardInputText;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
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

import java.util.Locale;

public class AddActivityActivity extends BaseActivity {
    /**
     * Picked duration as hours and minutes. They seed the time picker, are saved across
     * recreation, and are the values minutesPerformed is rebuilt from.
     */
    int hour = 0, minute = 0;
    /**
     * Total minutes from the last accepted pick. It is not saved in the instance state, so the add
     * handler recomputes it from hour and minute.
     */
    float minutesPerformed = 0;
    /**
     * The item read from the intent in initData. Its fields are overwritten from the form only
     * after every check on add passes.
     */
    ActivityItem activityItem;
    TitleView titleView;
    NoKeyboardInputText timePerformedInput;
    InputText caloriesBurnedInput, notesInput;
    DateTimeLayout dateTimeLayout;
    FloatingActionButton addUpdateButton;
    View timePerformedView;

    /**
     * Derives calories from the item's rate per 100 minutes: a rate of 250 and 90 minutes gives
     * round(250 × 0.9) = 225. When the rate is zero or less, the field is left as it is and the
     * user must type a value.
     */
    private void updateCaloriesBurned() {
        float caloriesPer100 = activityItem.getCaloriesBurnedPer100Minutes();
        if (caloriesPer100 > 0) {
            int calorieBurned = Math.round(caloriesPer100 * (minutesPerformed / 100f));
            TextViewUtils.setIntText(caloriesBurnedInput, calorieBurned);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        titleView = (TitleView) findViewById(R.id.activity_name);
        timePerformedInput = (NoKeyboardInputText) findViewById(R.id.time_performed);
        timePerformedView = findViewById(R.id.time_performed_view);
        caloriesBurnedInput = (InputText) findViewById(R.id.calories_burned);
        dateTimeLayout = (DateTimeLayout) findViewById(R.id.date_time);
        notesInput = (InputText) findViewById(R.id.notes);
        addUpdateButton = (FloatingActionButton) findViewById(R.id.add_update_activity);

        dateTimeLayout.setDialogs(this);
        caloriesBurnedInput.setLabel(getString(R.string.label_calories_burned) + " (" + getString(R.string.label_calorie_unit) + ")");
    }

    @Override
    public void initData() {
        super.initData();
        // The launching intent must carry the item under "intent_item", since the next lines read
        // from it directly.
        activityItem = getIntent().getParcelableExtra("intent_item");
        titleView.setText(activityItem.getActivityName());
        // The date-time field starts at the item's own date-time.
        dateTimeLayout.setDateTimeMillis(activityItem.getDateTime());
    }

    @Override
    public void setListeners() {
        super.setListeners();
        timePerformedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that arrive while the screen is closing open no picker.
                if (isFinishing()) {
                    return;
                }
                // The picker opens at the last accepted duration, which is 00:00 at first.
                final TimePickerDialog picker = new TimePickerDialog.Builder(getBaseActivity())
                        .setTime(hour, minute)
                        .build();
                picker.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog picker, int selectedHour, int selectedMinute, int second) {
                        // A 00:00 pick returns here before hour, minute, the text or calories
                        // change.
                        if (selectedHour * 60 + selectedMinute <= 0)
                            return;
                        hour = selectedHour;
                        minute = selectedMinute;
                        // Duration in minutes, e.g. 1 h 30 gives 90.
                        minutesPerformed = hour * 60 + minute;
                        // Shown as zero-padded hours and minutes, for example 01 : 30.
                        timePerformedInput.setText(
                                String.format(Locale.getDefault(), "%02d", hour) + " : " +
                                        String.format(Locale.getDefault(), "%02d", minute)
                        );
                        // Calories follow every accepted pick. When the item has a rate, this
                        // replaces any value the user typed.
                        updateCaloriesBurned();
                    }
                });
                picker.show(getSupportFragmentManager(), "DATE_TIME_PICKER");
            }
        });
        // The checks run in order and stop at the first failure: duration text present, calories
        // not empty, duration above zero, calories above zero, then a valid date-time.
        addUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFinishing()) return;

                if (TextViewUtils.isBlank(TextViewUtils.getTextString(timePerformedInput))) {
                    timePerformedInput.setError(getString(R.string.error_enter_the_field));
                    return;
                }
                if (!ValidationUtils.validateNotEmpty(getBaseActivity(), caloriesBurnedInput)) {
                    return;
                }
                // Recomputed from hour and minute instead of read from the field text. After a
                // 00:00 pick both still match the time the text shows, so this check passes.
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
                // The item is filled from the form only at this point and is marked as not
                // user-created.
                activityItem.setMinutesPerformed((int) minutesPerformed);
                activityItem.setCaloriesBurned(TextViewUtils.getIntValue(caloriesBurnedInput));
                activityItem.setUserCreatedActivity(false);
                activityItem.setDateTime(dateTimeLayout.getSelectedDateTime().getTimeInMillis());
                activityItem.setComments(TextViewUtils.getTextString(notesInput));
                // The Google Fit sync runs before the diary write below, behind the same room
                // check for the day.
                if (ActivityDao.canFitActivity(activityItem.getDateTime(), activityItem.getMinutesPerformed(), -1)) {
                    GoogleFitSync.syncActivity(getBaseActivity(), activityItem);
                }
                // Whether an entry with this name exists at the chosen date-time decides between
                // an insert and a merge.
                ActivityItem activityItem1 = ActivityDao.findActivityByName(activityItem.getActivityName(), activityItem.getDateTime());
                if (activityItem1 == null) {
                    if (ActivityDao.canFitActivity(activityItem.getDateTime(), activityItem.getMinutesPerformed(), -1)) {
                        ActivityDao.insertActivityWithEvent(activityItem);
                    } else {
                        // When the day has no room, the message is shown and the screen stays open
                        // with nothing stored.
                        dialog = SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_no_more_records_for_day));
                        return;
                    }
                } else {
                    // Merge into the entry already recorded for this activity
                    if (ActivityDao.canFitActivity(activityItem.getDateTime(), activityItem.getMinutesPerformed(), -1)) {
                        // Sums into the stored entry: 30 min and 120 cal plus 45 min and 180 cal
                        // gives 75 min and 300 cal. Its comments are replaced by the new notes.
                        activityItem1.setCaloriesBurned(activityItem1.getCaloriesBurned() + activityItem.getCaloriesBurned());
                        activityItem1.setMinutesPerformed(activityItem1.getMinutesPerformed() + activityItem.getMinutesPerformed());
                        activityItem1.setComments(activityItem.getComments());
                        ActivityDao.updateActivity(activityItem1);
                    } else {
                        dialog = SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_no_more_records_for_day));
                        return;
                    }
                }
                AnalyticsLogger.logEvent("Add_Item", "Activity", "Existing");
                // RESULT_OK tells the caller that an entry was stored.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When all three fields are empty there is nothing to lose, so the screen closes at once.
        if (TextViewUtils.areAllEmpty(caloriesBurnedInput, timePerformedInput, notesInput)) {
            super.onBackPressed();
            return;
        }
        showDiscardDialog(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the base handler directly. Calling onBackPressed here would run the
                // emptiness check again and reopen this dialog.
                AddActivityActivity.super.onBackPressed();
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
        // Base setup runs first. setContentView must come before initViews, whose lookups need the
        // layout.
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_add_update_activity);
        setupToolbar(R.id.app_toolbar, R.string.title_add_activity, true);
        getBaseActivity().setScreenName("Add Activity");
        // Restored before any picker can open, so a recreated screen reopens the picker at the
        // same duration.
        if (savedInstanceState != null && savedInstanceState.containsKey("ss.key.hour")) {
            hour = savedInstanceState.getInt("ss.key.hour");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("ss.key.minute")) {
            minute = savedInstanceState.getInt("ss.key.minute");
        }
        initViews();
        initData();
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
