/*
 * Lets the user create a reminder of one of four kinds, chosen by the type spinner's position, and
 * store it. onCreate sets hour and minute from the clock or from saved state, then builds the
 * views and calls updateViewState. updateViewState shows or hides the sub-type spinner, time row
 * and water label to match the type spinner. The listeners attached in onStart fill hour, minute
 * and repeatingDays from the pickers. saveReminder checks those shared fields and refuses if
 * isReminderAvailable finds an existing match; otherwise it rewrites the rows through ReminderDao,
 * reschedules reminders and closes with RESULT_OK.
 */
package com.obdeto.healthplus.settings;

import base.AnalyticsLogger;
import base.BaseActivity;
import app.database.ReminderDao;
import dialogs.DayPickerDialog;
import app.rating.DropdownSpinner;
import reminder.ReminderScheduler;
import app.util.DateTimeUtils;
import app.util.ValidationUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.NoKeyboardInputText;
import com.android.droidinfinity.commonutilities.widgets.pickers.time.TimePickerDialog;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ReminderItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Receives spinner selections through OnEntrySelectedListener, but only the type spinner is
 * registered, in initListeners.
 */
public class AddReminderActivity extends BaseActivity implements DropdownSpinner.OnEntrySelectedListener {

    Spinner reminderTypeSpinner;

    Spinner subTypeSpinner;

    View timeView;

    View repeatView;

    NoKeyboardInputText timeInput;

    NoKeyboardInputText repeatInput;

    LabelView waterIntakeLabel;

    FloatingActionButton addButton;

    /**
     * Selected time, shared by the picker callback, updateViewState and saveReminder; the zeros
     * last only until onCreate replaces them with the current time or the saved values.
     */
    int hour = 0, minute = 0;

    /**
     * One flag per weekday, all set by default so a new reminder repeats on every day; the day
     * picker's result replaces the whole array, and it is saved under ss.key.repeating_days.
     */
    boolean[] repeatingDays = new boolean[]{true, true, true, true, true, true, true};

    @Override
    public void onEntrySelected(View view, int position) {
        // Only the type spinner decides which rows are visible, so selections from any other view
        // are ignored.
        if (view.getId() == R.id.reminder_type) {
            updateViewState();
        }
    }

    /**
     * Runs from onStart, so the handlers are set again each time the activity becomes visible;
     * setOnClickListener replaces the previous handler instead of adding another.
     */
    @Override
    public void initListeners() {
        /*
            If you need to add more listeners in this activity, than extra
            listeners added here
         */
        super.initListeners();
        reminderTypeSpinner.setOnEntrySelectedListener(this);
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker at the current selection; the chosen values go into the fields
                // and into the time text with two digits each, e.g. 7 and 5 become "07 : 05".
                showTimePicker(getBaseActivity(), hour, minute, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog dialog, int hourOfDay, int minute, int timeFormatId) {
                        hour = hourOfDay;
                        // Qualified because the callback parameter named minute hides the field.
                        AddReminderActivity.this.minute = minute;
                        timeInput.setText(String.format(Locale.getDefault(), "%02d", hour) + " : " + String.format(Locale.getDefault(), "%02d", AddReminderActivity.this.minute));
                    }
                });
            }
        });
        repeatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept in the inherited dialog field; the returned array replaces
                // repeatingDays, and its weekday summary replaces the repeat text.
                dialog = DayPickerDialog.show(getBaseActivity(), repeatingDays, new DayPickerDialog.OnDaysSelectedListener() {
                    @Override
                    public void onDaysSelected(boolean[] days) {
                        repeatingDays = days;
                        repeatInput.setText(DateTimeUtils.formatWeekdays(repeatingDays));
                    }
                });
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReminder();
            }
        });
    }

    @Override
    public void initViews() {
        /*
            If you need to initialize more views in this activity, than extra
            views initialized here
         */
        super.initViews();
        reminderTypeSpinner = (Spinner) findViewById(R.id.reminder_type);
        subTypeSpinner = (Spinner) findViewById(R.id.challenges);
        timeInput = (NoKeyboardInputText) findViewById(R.id.time);
        timeView = findViewById(R.id.time_view);
        waterIntakeLabel = (LabelView) findViewById(R.id.water_intake);
        repeatInput = (NoKeyboardInputText) findViewById(R.id.repeat);
        repeatView = findViewById(R.id.repeat_view);
        addButton = (FloatingActionButton) findViewById(R.id.add_record);

        List<String> reminders = new ArrayList<>();
        reminders.add(getString(R.string.title_weight));
        reminders.add(getString(R.string.title_meals));
        reminders.add(getString(R.string.title_water));
        reminders.add(getString(R.string.title_challenges));
        ArrayAdapter<String> reminderAdapter = (new ArrayAdapter<>(this, R.layout.row_simple_spinner_item, reminders));
        reminderTypeSpinner.setAdapter(reminderAdapter);

    }

    /**
     * Resets every optional row to hidden and the repeat row to enabled, then turns on only what
     * the selected position needs, so rows from a previous type never stay visible.
     */
    public void updateViewState() {
        /*
            If you need to update state of more views in this activity, than extra
            views updated here
         */
        subTypeSpinner.setVisibility(View.GONE);
        waterIntakeLabel.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
        repeatView.setEnabled(true);
        repeatInput.setEnabled(true);
        repeatInput.setFocusable(true);

        switch (reminderTypeSpinner.getSelectedPosition()) {
            // Weight: only the time row is added.
            case 0: {
                timeView.setVisibility(View.VISIBLE);
                break;
            }
            // Meals: a new adapter with the meal names is set and reset to its first entry; that
            // spinner position later becomes the reminder's type id.
            case 1: {
                List<String> meals = new ArrayList<>();
                meals.add(getString(R.string.label_breakfast));
                meals.add(getString(R.string.label_lunch));
                meals.add(getString(R.string.label_snacks));
                meals.add(getString(R.string.label_dinner));
                ArrayAdapter<String> mealsAdapter = (new ArrayAdapter<>(getBaseActivity(), R.layout.row_simple_spinner_item, (meals)));
                subTypeSpinner.setAdapter(mealsAdapter);
                subTypeSpinner.setLabel(getString(R.string.label_meal_type));
                subTypeSpinner.selectPosition(0);

                subTypeSpinner.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                break;
            }
            // Water: only the label is shown, since saveReminder builds fixed hourly entries and
            // uses neither the chosen time nor the days.
            case 2: {
                waterIntakeLabel.setVisibility(View.VISIBLE);
                break;
            }
            // Challenges: same sub-type handling as meals, but the repeat row is disabled and not
            // focusable, so the days cannot be changed for this type.
            case 3: {
                List<String> challenges = new ArrayList<>();
                challenges.add(getString(R.string.title_pull_ups));
                challenges.add(getString(R.string.title_push_ups));
                challenges.add(getString(R.string.title_sit_ups));
                challenges.add(getString(R.string.title_squats));
                ArrayAdapter<String> challengesAdapter = (new ArrayAdapter<>(getBaseActivity(), R.layout.row_simple_spinner_item, (challenges)));
                subTypeSpinner.setAdapter(challengesAdapter);
                subTypeSpinner.setLabel(getString(R.string.title_challenges));
                subTypeSpinner.selectPosition(0);

                subTypeSpinner.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                repeatView.setEnabled(false);
                repeatInput.setEnabled(false);
                repeatInput.setFocusable(false);
                break;
            }
        }

        // Refreshes the visible time and days from the fields, which shows values restored in
        // onCreate.
        if (hour >= 0 && minute >= 0) {
            timeInput.setText(String.format(Locale.getDefault(), "%02d", hour) + " : " + String.format(Locale.getDefault(), "%02d", minute));
        }
        repeatInput.setText(DateTimeUtils.formatWeekdays(repeatingDays));
    }

    /**
     * Stops at the first failing check and shows its error; the save goes ahead only when hour and
     * minute are non-negative, at least one day is set and isReminderAvailable finds no match.
     */
    public void saveReminder() {
        if (hour < 0 || minute < 0) {
            timeInput.setError(getString(R.string.error_enter_valid_value));
            return;
        }
        if (!ValidationUtils.anyTrue(repeatingDays)) {
            repeatInput.setError(getString(R.string.error_select_at_least_one_day));
            return;
        }
        // Checked before any write, so a rejected save leaves the stored reminders untouched.
        if(!isReminderAvailable()) {
            showMessage(R.string.error_reminder_exists);
            return;
        }
        // Each single-item branch deletes rows by the new item's type and type id, then inserts
        // the item.
        switch (reminderTypeSpinner.getSelectedPosition()) {
            case 0: {
                ReminderItem reminderItem = new ReminderItem();
                reminderItem.setReminderType(ReminderItem.REMINDER_TYPE_WEIGHT);
                // Weight has no sub-type, so its type id is fixed at 0.
                reminderItem.setReminderTypeId(0);
                reminderItem.setHour(hour);
                reminderItem.setMinute(minute);
                reminderItem.setRepeatingDays(repeatingDays);
                reminderItem.setReminderAction(ReminderItem.NO_ACTION);
                ReminderDao.deleteByType(reminderItem.getReminderType(), reminderItem.getReminderTypeId());
                ReminderDao.insertReminder(reminderItem);
                AnalyticsLogger.logEvent("Add_Item", "Reminder", "Weight");
                break;
            }
            case 1: {
                ReminderItem reminderItem = new ReminderItem();
                reminderItem.setReminderType(ReminderItem.REMINDER_TYPE_FOOD);
                // The meal spinner position is stored as the type id, e.g. the second entry,
                // position 1, stores id 1.
                reminderItem.setReminderTypeId(subTypeSpinner.getSelectedPosition());
                reminderItem.setHour(hour);
                reminderItem.setMinute(minute);
                reminderItem.setRepeatingDays(repeatingDays);
                reminderItem.setReminderAction(ReminderItem.NO_ACTION);
                ReminderDao.deleteByType(reminderItem.getReminderType(), reminderItem.getReminderTypeId());
                ReminderDao.insertReminder(reminderItem);
                AnalyticsLogger.logEvent("Add_Item", "Reminder", "Food");
                break;
            }
            case 2: {
                // Builds one entry per full hour from 9 through 21, thirteen in all, with type ids
                // 0 to 12; no repeating days are set on these items.
                ArrayList<ReminderItem> reminderItemList = new ArrayList<>();
                int id = 0;
                for (int i = 9; i < 22; i++) {
                    ReminderItem reminderItem = new ReminderItem();
                    reminderItem.setReminderType(ReminderItem.REMINDER_TYPE_WATER);
                    reminderItem.setHour(i);
                    reminderItem.setReminderTypeId(id++);
                    reminderItem.setMinute(0);
                    reminderItem.setReminderAction(ReminderItem.NO_ACTION);
                    reminderItemList.add(reminderItem);
                }
                ReminderDao.deleteByType(ReminderItem.REMINDER_TYPE_WATER, -1);
                ReminderDao.insertReminders(reminderItemList);
                AnalyticsLogger.logEvent("Add_Item", "Reminder", "Water");
                break;
            }
            case 3: {
                ReminderItem reminderItem = new ReminderItem();
                reminderItem.setReminderType(ReminderItem.REMINDER_TYPE_CHALLENGES);
                reminderItem.setReminderTypeId(subTypeSpinner.getSelectedPosition());
                reminderItem.setHour(hour);
                reminderItem.setMinute(minute);
                reminderItem.setRepeatingDays(repeatingDays);
                reminderItem.setReminderAction(ReminderItem.NO_ACTION);
                ReminderDao.deleteByType(reminderItem.getReminderType(), reminderItem.getReminderTypeId());
                ReminderDao.insertReminder(reminderItem);
                AnalyticsLogger.logEvent("Add_Item", "Reminder", "Challenge");
                break;
            }
        }
        // Runs after the writes so the scheduler works from the stored rows; RESULT_OK tells the
        // caller that a reminder was saved.
        ReminderScheduler.scheduleReminders(this);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Returns true when nothing stored matches the chosen kind. Weight and water are looked up by
     * type only, and meals and challenges by type plus sub-type position. The type codes here are
     * the literals 1 to 4, one per spinner position. A position that no case matches leaves the
     * list null, which also counts as available.
     */
    public boolean isReminderAvailable() {
        List<ReminderItem> reminderItemList = null;
        switch (reminderTypeSpinner.getSelectedPosition()) {
            case 0: {
                reminderItemList = ReminderDao.getRemindersByType(1);
                break;
            }
            case 1: {
                reminderItemList = ReminderDao.getRemindersByTypeAndTypeId(2, subTypeSpinner.getSelectedPosition());
                break;
            }
            case 2: {
                reminderItemList = ReminderDao.getRemindersByType(3);
                break;
            }
            case 3: {
                reminderItemList = ReminderDao.getRemindersByTypeAndTypeId(4, subTypeSpinner.getSelectedPosition());
                break;
            }
        }
        return !(reminderItemList != null && reminderItemList.size() > 0);
    }

    @Override
    public void onBackPressed() {
        // Leaves only when the discard dialog's confirm action calls the inherited back handling.
        showDiscardDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddReminderActivity.super.onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_add_update_reminder);
        setupToolbar(R.id.app_toolbar, R.string.title_add_reminder, true);
        getBaseActivity().setScreenName("Add Reminder");

        // Defaults to the current time; saved values override it before the views are built, so
        // updateViewState displays them.
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        if (savedInstanceState != null && savedInstanceState.containsKey("ss.key.hour"))
            hour = savedInstanceState.getInt("ss.key.hour");
        if (savedInstanceState != null && savedInstanceState.containsKey("ss.key.minute"))
            minute = savedInstanceState.getInt("ss.key.minute");
        if (savedInstanceState != null && savedInstanceState.containsKey("ss.key.repeating_days"))
            repeatingDays = savedInstanceState.getBooleanArray("ss.key.repeating_days");

        initViews();
        updateViewState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Same keys that onCreate reads back.
        outState.putInt("ss.key.hour", hour);
        outState.putInt("ss.key.minute", minute);
        outState.putBooleanArray("ss.key.repeating_days", repeatingDays);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initListeners();
    }
}
