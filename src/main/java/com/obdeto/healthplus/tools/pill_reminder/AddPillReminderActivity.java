/*
 * Collects a medication schedule on one screen and saves it as a pill tracker row plus one
 * reminder per dose time. The user fills the form and adds dose times through a dialog into
 * courseItems. A PillCourseAdapter in the end drawer lists them and a badge counts them. Saving
 * validates the form, numbers the sorted doses, stores them as JSON on the tracker row, inserts a
 * reminder per dose keyed by the new row id, then schedules reminders. The time picker writes
 * doseHour and doseMinute back here through TimePickerClickListener and TimeSetListener. onCreate
 * restores state before initializeViews and initializeData, and onStart attaches listeners.
 */
package com.obdeto.healthplus.tools.pill_reminder;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rating.DropdownSpinner;

import tutorial.TutorialHelper;

import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.NoKeyboardInputText;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.android.droidinfinity.commonutilities.widgets.pickers.date.DatePickerDialog;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.PillTrackerItem;
import com.obdeto.healthplus.model.ReminderItem;
import com.obdeto.healthplus.model.sub_model.PillCourseItem;
import com.google.gson.reflect.TypeToken;

import adapter.PillCourseAdapter;

import decoration.SpacingItemDecoration;

import app.ui.TipBuilder;

import app.database.PillTrackerTable;
import app.database.ReminderDao;

import com.google.gson.Gson;

import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import app.util.ValidationUtils;

import dialogs.DayPickerDialog;

import base.AnalyticsLogger;
import base.BaseActivity;

import badge.BadgeIcon;

import reminder.ReminderScheduler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class AddPillReminderActivity extends BaseActivity implements View.OnClickListener, DropdownSpinner.OnEntrySelectedListener {

    DrawerLayout drawerLayout;
    InputText pillName;
    InputText noOfDays;
    NoKeyboardInputText startDate;
    NoKeyboardInputText repeat;
    Spinner instruction;
    Spinner doseUnit;
    Spinner endDate;
    InputText notes;
    FloatingActionButton addUpdatePill;
    Calendar selectedDate;

    View startDateView;
    View repeatView;

    BadgeIcon notificationBadge;
    TutorialHelper tipView;
    EmptyStateLayout emptyState;
    /**
     * Raw list of PillCourseItem dose entries; each adapter built here is handed this same list,
     * so deletes in the adapter and adds from the dialog share it. It stays null until
     * initializeData unless onCreate restored it.
     */
    ArrayList courseItems;
    RecyclerView courseList;
    PillCourseAdapter courseAdapter;
    /**
     * Last time picked in the dose dialog, written by TimeSetListener and read by the add button;
     * both go back to 0 after each added dose, so the next picker opens at 0 and 0.
     */
    int doseHour, doseMinute;
    /**
     * Seven weekday flags, all on by default; the day picker replaces the whole array, and the
     * same array is copied onto the tracker and every reminder on save.
     */
    boolean[] repeatingDays = new boolean[]{true, true, true, true, true, true, true};

    @Override
    public void onEntrySelected(View view, int selectedEntryPosition) {
        // A dose unit change rebuilds the adapter so the rows show the new unit label; an end date
        // change toggles the day count field.
        switch (view.getId()) {
            case R.id.dose_unit:
                String[] doseUnits = getResources().getStringArray(R.array.dose_unit);
                // The delete callback removes the row from the shared list, notifies the adapter,
                // refreshes the badge and shows the empty state once the last dose is gone.
                courseAdapter = new PillCourseAdapter(courseItems, doseUnits[selectedEntryPosition], new PillCourseAdapter.DeleteClickListener() {
                    @Override
                    public void onDeleteClick(View view, int adapterIndex) {
                        courseItems.remove(adapterIndex);
                        courseAdapter.notifyItemRemoved(adapterIndex);
                        notificationBadge.setText(courseItems.size());
                        if (courseItems.size() <= 0) {
                            emptyState.show();
                        }
                    }
                }, true);
                courseList.setAdapter(courseAdapter);
                break;

            case R.id.end_date:
                // Position 0 is the fixed-length choice that save checks for; any other choice
                // clears and disables the day count, and save then stores -1.
                if (selectedEntryPosition == 0) {
                    noOfDays.setEnabled(true);
                } else {
                    TextViewUtils.clearText(noOfDays);
                    noOfDays.setEnabled(false);
                }
                break;
        }
    }

    @Override
    public void initializeListeners() {
        super.initializeListeners();
        // Runs from onStart, so listeners are set again on every start; each set replaces the
        // previous one.
        addUpdatePill.setOnClickListener(this);
        findViewById(R.id.action_add_list).setOnClickListener(this);
        doseUnit.setOnEntrySelectedListener(this);
        endDate.setOnEntrySelectedListener(this);
        startDateView.setOnClickListener(this);
        repeatView.setOnClickListener(this);
        findViewById(R.id.notification_icon).setOnClickListener(this);
    }

    @Override
    public void initializeViews() {
        super.initializeViews();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        pillName = (InputText) findViewById(R.id.pill_name);
        noOfDays = (InputText) findViewById(R.id.no_of_days);
        startDate = (NoKeyboardInputText) findViewById(R.id.start_date);
        repeat = (NoKeyboardInputText) findViewById(R.id.repeat);
        startDateView = findViewById(R.id.start_date_view);
        repeatView = findViewById(R.id.repeat_view);
        instruction = (Spinner) findViewById(R.id.instruction);
        doseUnit = (Spinner) findViewById(R.id.dose_unit);
        endDate = (Spinner) findViewById(R.id.end_date);
        notes = (InputText) findViewById(R.id.notes);
        addUpdatePill = (FloatingActionButton) findViewById(R.id.add_update_pill);
        emptyState = (EmptyStateLayout) findViewById(R.id.empty_state);
        courseList = (RecyclerView) findViewById(R.id.course_list);

        courseList.setLayoutManager(new LinearLayoutManager(AddPillReminderActivity.this));
        courseList.setHasFixedSize(true);
        courseList.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));

        // The layout starts in the empty state; restored or added doses switch it to content.
        emptyState.show();

        ArrayAdapter<CharSequence> instructions = ArrayAdapter.createFromResource(this,
                R.array.food_instruction, R.layout.row_simple_spinner_item);

        ArrayAdapter<CharSequence> doseUnits = ArrayAdapter.createFromResource(this,
                R.array.dose_unit, R.layout.row_simple_spinner_item);

        ArrayAdapter<CharSequence> endDates = ArrayAdapter.createFromResource(this,
                R.array.end_date, R.layout.row_simple_spinner_item);

        instruction.setAdapter(instructions);
        doseUnit.setAdapter(doseUnits);
        endDate.setAdapter(endDates);

        findViewById(R.id.show_information).setVisibility(View.GONE);

        // The badge shows the number of dose times and is updated on load, add and delete.
        notificationBadge = BadgeIcon.create(this).setText(0).attachTo(findViewById(R.id.notification_icon));
    }

    @Override
    public void initializeData() {
        super.initializeData();
        // Keeps a list restored in onCreate; only a fresh start gets an empty one.
        if (courseItems == null) {
            courseItems = new ArrayList();
        }
        // Uses the spinner's current text as the unit label shown on each dose row.
        courseAdapter = new PillCourseAdapter(courseItems, doseUnit.getText().toString(), new PillCourseAdapter.DeleteClickListener() {
            @Override
            public void onDeleteClick(View v, int adapterIndex) {
                courseItems.remove(adapterIndex);
                courseAdapter.notifyItemRemoved(adapterIndex);
                notificationBadge.setText(courseItems.size());
                if (courseItems.size() <= 0) {
                    emptyState.show();
                }
            }
        }, true);
        courseList.setAdapter(courseAdapter);
        notificationBadge.setText(courseItems.size());
        // A restored non-empty list switches the layout from the empty state to the list.
        if (courseItems.size() > 0) {
            emptyState.hide();
        }
        // Only a fresh start defaults the start date to now and writes it into the field; a
        // restored date keeps its value.
        if (selectedDate == null) {
            selectedDate = Calendar.getInstance();
            String today = DateTimeUtils.formatDateCalendar(selectedDate);
            startDate.setText(today);
        }
        repeat.setText(DateTimeUtils.formatWeekdays(repeatingDays));
    }

    @Override
    public void onBackPressed() {
        // Back closes things in order: a showing tip first, then an open drawer, and only then
        // leaves the screen.
        if (tipView != null && tipView.isShowing()) {
            tipView.dismiss(false);
            return;
        }
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
            return;
        }
        // Leaves at once only when name and day count are empty and no dose was added; otherwise
        // the discard dialog must confirm before the base back handling runs.
        if (TextViewUtils.areAllEmpty(pillName, noOfDays) && courseItems.size() == 0) {
            super.onBackPressed();
        } else {
            showDiscardDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddPillReminderActivity.super.onBackPressed();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_add_list) {
            showAddDoseDialog();
        } else if (id == R.id.start_date_view) {
            BaseActivity.showDatePicker(this, selectedDate, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog datePicker, int year, int month, int day) {
                    // The field text is refreshed only when a calendar came back.
                    selectedDate = DateTimeUtils.createCalendar(year, month, day);
                    if (selectedDate != null) {
                        String today = DateTimeUtils.formatDateCalendar(selectedDate);
                        startDate.setText(today);
                    }
                }
            });
        } else if (id == R.id.repeat_view) {
            // The picker starts from the current flags; its result becomes the new repeatingDays
            // and the text shown in the repeat field.
            dialog = DayPickerDialog.show(getBaseActivity(), repeatingDays, new DayPickerDialog.OnDaysSelectedListener() {
                @Override
                public void onDaysSelected(boolean[] days) {
                    repeatingDays = days;
                    repeat.setText(DateTimeUtils.formatWeekdays(days));
                }
            });
        } else if (id == R.id.notification_icon) {
            drawerLayout.openDrawer(GravityCompat.END);
        } else if (id == R.id.add_update_pill) {
            // Checks run in order and the first failure stops the save: name and start date
            // present, start date not before today, a positive day count when fixed length is
            // chosen, at least one weekday, at least one dose.
            if (ValidationUtils.validateNotEmpty(getBaseActivity(), pillName, startDate)) {
                if (DateTimeUtils.isBeforeToday(selectedDate.getTimeInMillis())) {
                    startDate.setError(getString(R.string.error_past_date_selected));
                } else {
                    if (endDate.getSelectedPosition() == 0) {
                        if (!ValidationUtils.validateNotEmpty(getBaseActivity(), noOfDays)) {
                            return;
                        }
                        // The day count must be above zero; for example "0" sets an error on the
                        // field and nothing is saved.
                        long days = TextViewUtils.getIntValue(noOfDays);
                        if (days <= 0) {
                            noOfDays.setError(getString(R.string.error_enter_valid_value));
                            return;
                        }
                    }
                    if (!ValidationUtils.anyTrue(repeatingDays)) {
                        repeat.setError(getString(R.string.error_select_at_least_one_day));
                    } else {
                        if (courseItems.size() <= 0) {
                            showMessage(R.string.error_min_one_dosage);
                        } else {
                            PillTrackerItem pillTrackerItem = new PillTrackerItem();
                            pillTrackerItem.setPillName(TextViewUtils.getTextString(pillName));
                            pillTrackerItem.setStartDate(selectedDate.getTimeInMillis());
                            pillTrackerItem.setInstructions(instruction.getSelectedPosition());
                            pillTrackerItem.setDoseUnit(doseUnit.getSelectedPosition());
                            pillTrackerItem.setRepeatingDays(repeatingDays);
                            pillTrackerItem.setCourseCompleted(false);
                            pillTrackerItem.setComments(TextViewUtils.getTextString(notes));
                            if (endDate.getSelectedPosition() == 0) {
                                pillTrackerItem.setNoOfDays(TextViewUtils.getIntValue(noOfDays));
                            } else {
                                // -1 marks a course without an end date
                                pillTrackerItem.setNoOfDays(-1L);
                            }
                            // The Gson type token describes a list of PillCourseItem, which is how
                            // the raw list is serialised.
                            Type courseListType = new TypeToken<List<PillCourseItem>>() {
                            }.getType();
                            // Numbers doses 1..n in list order, which is sorted by the comparator
                            // on every add; for example doses at 08:00 and 20:00 get ids 1 and 2.
                            // This must run before the JSON is written so the stored ids match the
                            // reminders' item ids.
                            int count = 1;
                            for (Object tempObject : courseItems) {
                                PillCourseItem courseItem = (PillCourseItem) tempObject;
                                courseItem.setId(count);
                                count++;
                            }
                            pillTrackerItem.setCourseList(new Gson().toJson(courseItems, courseListType));
                            // The new tracker row id links each reminder below to this pill.
                            int pillId = (int) PillTrackerTable.insert(pillTrackerItem);
                            // One reminder per dose, with reminder type 0 and action -1. Each
                            // carries the pill id, the dose id, the dose hour and minute, and the
                            // shared weekday flags.
                            for (Object tempObject : courseItems) {
                                PillCourseItem courseItem = (PillCourseItem) tempObject;
                                int itemId = courseItem.getId();
                                ReminderItem reminderItem = new ReminderItem();
                                reminderItem.setReminderTypeId(pillId);
                                reminderItem.setReminderTypeItemId(itemId);
                                reminderItem.setHour(courseItem.getHour());
                                reminderItem.setMinute(courseItem.getMinute());
                                reminderItem.setReminderType(0);
                                reminderItem.setRepeatingDays(repeatingDays);
                                reminderItem.setReminderAction(-1);
                                ReminderDao.insertReminder(reminderItem);
                            }
                            // Scheduling runs once, after all reminders are in the database.
                            ReminderScheduler.scheduleReminders(getBaseActivity());
                            AnalyticsLogger.logEvent("Add_Item", "Medication", "");
                            // RESULT_OK tells the caller that a pill was added.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the add-dose dialog and stores it in the shared dialog field so the add button can
     * dismiss it. A dose is accepted only with a dose amount and a picked time not already in the
     * list.
     */
    private void showAddDoseDialog() {
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_add_pill_course, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getBaseActivity()).setCancelable(true).setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View doseTimeView = dialogView.findViewById(R.id.dose_time_view);
        final NoKeyboardInputText doseTimeInput = (NoKeyboardInputText) dialogView.findViewById(R.id.dose_time);
        final InputText doseInput = (InputText) dialogView.findViewById(R.id.dose);
        InputText doseUnitInput = (InputText) dialogView.findViewById(R.id.dose_unit);
        FlatButton addTimeDoseButton = (FlatButton) dialogView.findViewById(R.id.add_time_dose);
        final InputText finalDoseUnitInput = doseUnitInput;
        // The unit field shows the label of the unit spinner's current position, and the rebuilt
        // adapter below reuses it.
        doseUnitInput.setText(getResources().getStringArray(R.array.dose_unit)[doseUnit.getSelectedPosition()]);

        // Picking a time writes doseHour and doseMinute on this activity; the add button reads
        // those fields rather than parsing the time text.
        doseTimeView.setOnClickListener(new TimePickerClickListener(this, doseTimeInput));
        addTimeDoseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ValidationUtils.validateNotEmpty(getBaseActivity(), doseInput, doseTimeInput)) {
                    // Rejects a time already in the list; for example a second dose at 08:30 puts
                    // an error on the time field and nothing is added.
                    for (Object tempObject : courseItems) {
                        PillCourseItem courseItem = (PillCourseItem) tempObject;
                        if (courseItem.getHour() == doseHour && courseItem.getMinute() == doseMinute) {
                            doseTimeInput.setError(getString(R.string.error_dosage_exists));
                            return;
                        }
                    }
                    PillCourseItem courseItem = new PillCourseItem();
                    courseItem.setHour(doseHour);
                    courseItem.setMinute(doseMinute);
                    courseItem.setDosage(TextViewUtils.getFloatValue(doseInput));
                    doseMinute = 0;
                    doseHour = 0;
                    TextViewUtils.clearText(doseTimeInput);
                    courseItems.add(courseItem);
                    // Keeps the list ordered by the dose comparator, so rows show in that order
                    // and save numbers them the same way.
                    Collections.sort(courseItems, PillCourseItem.pillCourseItemComparator);
                    notificationBadge.setText(courseItems.size());
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // A new adapter with the dialog's unit text replaces the old one, and its
                    // delete callback works like the others.
                    courseAdapter = new PillCourseAdapter(courseItems, finalDoseUnitInput.getText().toString(), new PillCourseAdapter.DeleteClickListener() {
                        @Override
                        public void onDeleteClick(View v, int adapterIndex) {
                            courseItems.remove(adapterIndex);
                            courseAdapter.notifyItemRemoved(adapterIndex);
                            notificationBadge.setText(courseItems.size());
                            if (courseItems.size() <= 0) {
                                emptyState.show();
                            }
                        }
                    }, true);
                    courseList.setAdapter(courseAdapter);
                    emptyState.hide();
                    TextViewUtils.hideKeyboardFor(getBaseActivity(), doseInput);
                    // Opens the drawer only after the first dose so the user sees the list appear;
                    // posting delays this until the drawer layout's pending UI work runs.
                    if (courseItems.size() == 1) {
                        drawerLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                drawerLayout.openDrawer(GravityCompat.END, true);
                            }
                        });
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The restore keys read here must match those written in onSaveInstanceState, or the list,
        // date or weekdays fall back to their defaults.
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_add_update_pills);
        setupToolbar(R.id.app_toolbar, R.string.title_add_pill, true);
        getBaseActivity().setScreenName("Add Medication");
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ss.key.selected_date")) {
                selectedDate = (Calendar) savedInstanceState.getSerializable("ss.key.selected_date");
            }
            if (savedInstanceState.containsKey("ss.key.content_items")) {
                courseItems = savedInstanceState.getParcelableArrayList("ss.key.content_items");
            }
            if (savedInstanceState.containsKey("ss.key.repeating_days")) {
                repeatingDays = savedInstanceState.getBooleanArray("ss.key.repeating_days");
            }
        }
        // Views must exist before initializeData, which fills them and binds the adapter.
        initializeViews();
        initializeData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the dose list, start date and weekday flags, which onCreate reads back under the
        // same keys.
        outState.putParcelableArrayList("ss.key.content_items", courseItems);
        outState.putSerializable("ss.key.selected_date", selectedDate);
        outState.putBooleanArray("ss.key.repeating_days", repeatingDays);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        initializeListeners();
        // Shows the add-dosage tip one second after start under the key "tap_add_dosage_list";
        // tapping its target opens the add-dose dialog, and any exception while showing it is
        // ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    tipView = TutorialHelper.show(getBaseActivity(), TipBuilder.forView(findViewById(R.id.action_add_list), getString(R.string.title_add_dosage), getString(R.string.tip_add_dosage)), "tap_add_dosage_list", new TutorialHelper.TutorialListener() {
                        @Override
                        public void onTargetClick(TutorialHelper tutorialHelper) {
                            super.onTargetClick(tutorialHelper);
                            showAddDoseDialog();
                        }
                    });
                } catch (Exception exception) {
//                                Ignore
                }
            }
        }, 1000L);
    }

}
