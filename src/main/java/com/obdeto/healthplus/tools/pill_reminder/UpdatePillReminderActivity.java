/*
 * Edits an existing pill reminder and keeps its scheduled reminders in step with its doses.
 * onCreate restores any saved state, then initializeViews finds and locks the fields and
 * initializeData loads the pill, either from the intent or from the restored state. It decodes the
 * pill's JSON dose list with Gson and fills the form, and onStart attaches the listeners. The user
 * can add or remove dose times, change the repeat days, the end mode, the instruction and the
 * notes. Saving checks the form, writes the doses back as JSON with new ids, and updates the pill
 * row. It then matches the stored reminders to the dose times, reusing, inserting or deleting
 * them, and reschedules all reminders. A fixed-length course whose last day has passed opens
 * read-only.
 */
package com.obdeto.healthplus.tools.pill_reminder;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.PillCourseAdapter;
import badge.BadgeIcon;
import base.AnalyticsLogger;
import base.BaseActivity;
import app.database.PillTrackerTable;
import app.database.ReminderDao;
import decoration.SpacingItemDecoration;
import app.dialog.SimpleDialogBuilder;
import dialogs.DayPickerDialog;
import reminder.ReminderScheduler;
import app.rating.DropdownSpinner;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import app.util.ValidationUtils;

import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.NoKeyboardInputText;
import com.android.droidinfinity.commonutilities.widgets.layout.CoordinatorLayout;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.android.droidinfinity.commonutilities.widgets.pickers.time.TimePickerDialog;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.PillTrackerItem;
import com.obdeto.healthplus.model.ReminderItem;
import com.obdeto.healthplus.model.sub_model.PillCourseItem;
import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class UpdatePillReminderActivity extends BaseActivity implements View.OnClickListener {

    InputText pillNameInput, noOfDaysInput, notesInput;
    NoKeyboardInputText startDateInput, repeatInput;
    Spinner endDateSpinner, instructionSpinner;
    Spinner doseUnitSpinner;
    View startDateView, repeatView;
    FloatingActionButton addUpdateButton;
    BadgeIcon courseCountBadge;
    EmptyStateLayout emptyStateLayout;
    DrawerLayout drawerLayout;
    RecyclerView courseList;
    PillCourseAdapter courseAdapter;
    /**
     * False once a fixed-length course has run its days; it turns the screen read-only, skips the
     * discard dialog on back and is handed to each dose adapter.
     */
    boolean isCourseActive;
    /**
     * One flag per weekday, all set until initializeData replaces them with the pill's own days;
     * at least one must stay set for a save to pass.
     */
    boolean[] repeatingDays = {true, true, true, true, true, true, true};
    Calendar selectedDate;

    PillTrackerItem pillItem;
    /**
     * The time picked in the add-dose dialog. It is shared between the picker callback, which sets
     * it, and the add button, which reads it and then resets it to 0.
     */
    int selectedHour, selectedMinute;
    /**
     * Holds PillCourseItem doses decoded from the pill's JSON. Its index order is the adapter's
     * position order, so removals by position hit the right dose.
     */
    ArrayList courseItems;

    @Override
    public void initializeListeners() {
        super.initializeListeners();
        addUpdateButton.setOnClickListener(this);
        repeatView.setOnClickListener(this);
        findViewById(R.id.notification_icon).setOnClickListener(this);
        findViewById(R.id.action_add_list).setOnClickListener(this);
        findViewById(R.id.action_delete).setOnClickListener(this);
        endDateSpinner.setOnEntrySelectedListener(new DropdownSpinner.OnEntrySelectedListener() {
            @Override
            public void onEntrySelected(View view, int position) {
                // Position 0 means a set number of days, which initializeData selects when the
                // pill has a positive day count. Any other choice clears and disables the day
                // count, and save then stores -1.
                if (position != 0) {
                    TextViewUtils.clearText(noOfDaysInput);
                    noOfDaysInput.setEnabled(false);
                } else {
                    noOfDaysInput.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void initializeViews() {
        super.initializeViews();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        pillNameInput = (InputText) findViewById(R.id.pill_name);
        noOfDaysInput = (InputText) findViewById(R.id.no_of_days);
        startDateInput = (NoKeyboardInputText) findViewById(R.id.start_date);
        repeatInput = (NoKeyboardInputText) findViewById(R.id.repeat);
        startDateView = findViewById(R.id.start_date_view);
        repeatView = findViewById(R.id.repeat_view);
        instructionSpinner = (Spinner) findViewById(R.id.instruction);
        doseUnitSpinner = (Spinner) findViewById(R.id.dose_unit);
        endDateSpinner = (Spinner) findViewById(R.id.end_date);
        notesInput = (InputText) findViewById(R.id.notes);
        addUpdateButton = (FloatingActionButton) findViewById(R.id.add_update_pill);
        emptyStateLayout = (EmptyStateLayout) findViewById(R.id.empty_state);
        courseList = (RecyclerView) findViewById(R.id.course_list);
        courseList.setLayoutManager(new LinearLayoutManager(this));
        courseList.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));
        emptyStateLayout.show();
        ArrayAdapter foodInstructionAdapter = ArrayAdapter.createFromResource(this, R.array.food_instruction, R.layout.row_simple_spinner_item);
        ArrayAdapter endDateAdapter = ArrayAdapter.createFromResource(this, R.array.end_date, R.layout.row_simple_spinner_item);
        // Name, start date and dose unit are shown but locked, and save never writes them back to
        // the pill.
        pillNameInput.setEnabled(false);
        startDateView.setEnabled(false);
        startDateInput.setEnabled(false);
        startDateInput.setFocusable(false);
        doseUnitSpinner.setEnabled(false);
        instructionSpinner.setAdapter(foodInstructionAdapter);
        endDateSpinner.setAdapter(endDateAdapter);
        findViewById(R.id.show_information).setVisibility(View.GONE);
        // The badge on the notification icon shows how many doses the list holds; it starts at 0
        // and is updated after every add and delete.
        courseCountBadge = BadgeIcon.create(this).setText(0).attachTo((View) findViewById(R.id.notification_icon));
    }

    @Override
    public void initializeData() {
        super.initializeData();
        // A pill restored in onCreate keeps its saved doses and repeat days, so the intent is not
        // read again and those edits are not overwritten. The screen is set up from the pill
        // either way.
        if (pillItem == null) {
            pillItem = getIntent().getParcelableExtra("intent_item");
            // The TypeToken keeps the generic element type so that Gson builds PillCourseItem
            // objects and not plain maps.
            java.lang.reflect.Type listType = new TypeToken<List<PillCourseItem>>() {
            }.getType();
            courseItems = new Gson().fromJson(pillItem.getCourseList(), listType);
            repeatingDays = pillItem.getRepeatingDays();
        }
        pillNameInput.setText(pillItem.getPillName());
        selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(pillItem.getStartDate());
        String dateText = DateTimeUtils.formatDateCalendar(selectedDate);
        startDateInput.setText(dateText);
        instructionSpinner.selectPosition(pillItem.getInstructions());
        // The pill stores its dose unit as an index into the dose_unit string array, so the shown
        // text is looked up from that array.
        doseUnitSpinner.setText(getResources().getStringArray(R.array.dose_unit)[pillItem.getDoseUnit()]);
        // A positive day count means a fixed-length course. Any other value, such as the -1 that
        // save writes, selects the second end-date choice with the day field disabled.
        if (pillItem.getNoOfDays() > 0) {
            endDateSpinner.selectPosition(0);
            TextViewUtils.setIntText(noOfDaysInput, (int) pillItem.getNoOfDays());
        } else {
            endDateSpinner.selectPosition(1);
            noOfDaysInput.setEnabled(false);
        }
        notesInput.setText(pillItem.getComments());
        repeatInput.setText(DateTimeUtils.formatWeekdays(repeatingDays));
        courseCountBadge.setText(courseItems.size());
        isCourseActive = true;
        // A course with a fixed length is over once its last day has passed
        if (pillItem.getNoOfDays() > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(pillItem.getStartDate());
            // Example: with 5 days and a start 10 days ago, the end falls 5 days back, so the
            // difference is negative and the course is inactive. The end instant itself already
            // counts as over because the test is at most 0.
            calendar.add(Calendar.DAY_OF_YEAR, (int) pillItem.getNoOfDays());
            if (calendar.getTimeInMillis() - System.currentTimeMillis() <= 0) {
                isCourseActive = false;
            }
        }
        // The dose list is rebuilt from courseItems. The delete callback removes by adapter
        // position and keeps the badge and the empty state in step with the list.
        courseAdapter = new PillCourseAdapter(courseItems, doseUnitSpinner.getText().toString(), new PillCourseAdapter.DeleteClickListener() {
            @Override
            public void onDeleteClick(View view, int position) {
                courseItems.remove(position);
                courseAdapter.notifyItemRemoved(position);
                courseCountBadge.setText(courseItems.size());
                if (courseItems.size() <= 0) {
                    emptyStateLayout.show();
                }
            }
        }, isCourseActive);
        courseList.setAdapter(courseAdapter);
        if (courseItems.size() > 0) {
            emptyStateLayout.hide();
        } else {
            emptyStateLayout.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the dose drawer on the end side. Only when it is closed does back
        // leave, asking to discard edits when the course is active and leaving at once when it is
        // expired, since nothing can be edited then.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        } else {
            if (isCourseActive) {
                showDiscardDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UpdatePillReminderActivity.super.onBackPressed();
                    }
                });
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_add_list) {
            showAddDoseDialog();
        } else if (id == R.id.notification_icon) {
            drawerLayout.openDrawer(Gravity.END);
        } else if (id == R.id.action_delete) {
            // Once confirmed, the pill and its reminders are deleted. Rescheduling then rebuilds
            // the alarms from the remaining rows, and RESULT_OK tells the caller its list changed.
            dialog = SimpleDialogBuilder.confirmDelete(getBaseActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletePillReminder();
                    ReminderScheduler.scheduleReminders(getBaseActivity());
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else if (id == R.id.repeat_view) {
            // The picker starts from the current days, and its result replaces the array that save
            // writes to the pill and its reminders.
            dialog = DayPickerDialog.show(getBaseActivity(), repeatingDays, new DayPickerDialog.OnDaysSelectedListener() {
                @Override
                public void onDaysSelected(boolean[] resultWeekdays) {
                    repeatingDays = resultWeekdays;
                    repeatInput.setText(DateTimeUtils.formatWeekdays(repeatingDays));
                }
            });
        } else if (id == R.id.add_update_pill) {
            // Each check that fails returns without saving: name and start date must be filled,
            // and with a fixed length the day count must be filled and above 0. Then at least one
            // weekday must be set and at least one dose must exist.
            if (ValidationUtils.validateNotEmpty(getBaseActivity(), pillNameInput, startDateInput)) {
                if (endDateSpinner.getSelectedPosition() == 0) {
                    if (ValidationUtils.validateNotEmpty(getBaseActivity(), noOfDaysInput)) {
                        if (TextViewUtils.getIntValue(noOfDaysInput) <= 0) {
                            noOfDaysInput.setError(getString(R.string.error_enter_valid_value));
                            return;
                        }
                    } else {
                        return;
                    }
                }
                if (!ValidationUtils.anyTrue(repeatingDays)) {
                    repeatInput.setError(getString(R.string.error_select_at_least_one_day));
                } else if (courseItems.size() <= 0) {
                    showMessage(R.string.error_min_one_dosage);
                } else {
                    pillItem.setInstructions(instructionSpinner.getSelectedPosition());
                    pillItem.setRepeatingDays(repeatingDays);
                    pillItem.setCourseCompleted(false);
                    pillItem.setComments(TextViewUtils.getTextString(notesInput));
                    if (endDateSpinner.getSelectedPosition() == 0) {
                        pillItem.setNoOfDays(TextViewUtils.getIntValue(noOfDaysInput));
                    } else {
                        pillItem.setNoOfDays(-1);
                    }
                    java.lang.reflect.Type listType = new TypeToken<List<PillCourseItem>>() {
                    }.getType();
                    // The doses are renumbered 1..n in list order on every save. For example,
                    // doses at 08:00 and 20:00 get ids 1 and 2, and the reminders below take these
                    // ids as their item id.
                    int id_gen = 0;
                    for (Object item : courseItems) {
                        ((PillCourseItem) item).setId(++id_gen);
                    }
                    pillItem.setCourseList(new Gson().toJson(courseItems, listType));
                    PillTrackerTable.update(pillItem);
                    // Reminders are fetched by type 0 and this pill's id, then matched to doses by
                    // hour and minute only.
                    ArrayList<ReminderItem> reminderItems = ReminderDao.getRemindersByTypeAndTypeId(0, pillItem.getId());
                    ReminderItem currentReminderItem;
                    // The stored reminders no dose matches; a dose taken off the list takes its reminder with it
                    ArrayList<ReminderItem> unmatched = new ArrayList<>(reminderItems);
                    // Keep one reminder per dose time, reusing a stored reminder at the same time
                    for (Object i : courseItems) {
                        PillCourseItem course = (PillCourseItem) i;
                        boolean exists = false;
                        currentReminderItem = null;
                        // A stored reminder at the same hour and minute is reused, and removing it
                        // from unmatched keeps it from being deleted below.
                        for (ReminderItem reminder : reminderItems) {
                            if ((course.getHour() == reminder.getHour()) && (course.getMinute() == reminder.getMinute())) {
                                exists = true;
                                currentReminderItem = reminder;
                                unmatched.remove(reminder);
                            }
                        }
                        int courseId = course.getId();
                        // A reused reminder only takes the new days and dose id; a dose at a new
                        // time gets a fresh pill reminder with no action.
                        if (exists) {
                            currentReminderItem.setRepeatingDays(repeatingDays);
                            currentReminderItem.setReminderTypeItemId(courseId);
                            ReminderDao.updateReminderDetails(currentReminderItem);
                        } else {
                            currentReminderItem = new ReminderItem();
                            currentReminderItem.setReminderTypeId(pillItem.getId());
                            currentReminderItem.setReminderTypeItemId(courseId);
                            currentReminderItem.setHour(course.getHour());
                            currentReminderItem.setMinute(course.getMinute());
                            currentReminderItem.setReminderType(ReminderItem.REMINDER_TYPE_PILL);
                            currentReminderItem.setRepeatingDays(repeatingDays);
                            currentReminderItem.setReminderAction(ReminderItem.NO_ACTION);
                            ReminderDao.insertReminder(currentReminderItem);
                        }
                    }
                    // Example: stored reminders at 08:00 and 14:00 and doses at 08:00 and 20:00
                    // give an update at 08:00, an insert at 20:00 and here a delete at 14:00.
                    for (ReminderItem reminder : unmatched) {
                        ReminderDao.deleteById(reminder.getId());
                    }
                    // Rescheduling runs after every database write so the alarms reflect the final
                    // reminder rows.
                    ReminderScheduler.scheduleReminders(getBaseActivity());
                    AnalyticsLogger.logEvent("Update_Item", "Medication", "");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_add_update_pills);
        setupToolbar(R.id.app_toolbar, R.string.title_update_pill, true);
        getBaseActivity().setScreenName("Update Medication");
        // State is restored before initializeData, which then keeps the restored pill, doses and
        // days instead of reading the intent. initializeData sets selectedDate again from the
        // pill's start date.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ss.key.content_items")) {
                courseItems = savedInstanceState.getParcelableArrayList("ss.key.content_items");
            }
            if (savedInstanceState.containsKey("ss.key.content_item")) {
                pillItem = savedInstanceState.getParcelable("ss.key.content_item");
            }
            if (savedInstanceState.containsKey("ss.key.selected_date")) {
                selectedDate = (Calendar) savedInstanceState.getSerializable("ss.key.selected_date");
            }
            if (savedInstanceState.containsKey("ss.key.repeating_days")) {
                repeatingDays = savedInstanceState.getBooleanArray("ss.key.repeating_days");
            }
        }
        initializeViews();
        initializeData();
        // This must follow initializeData, which is where isCourseActive is computed.
        if (!isCourseActive) {
            // An expired course is shown read-only
            findViewById(R.id.action_delete).setVisibility(View.GONE);
            findViewById(R.id.action_add_list).setVisibility(View.GONE);
            instructionSpinner.setEnabled(false);
            endDateSpinner.setEnabled(false);
            noOfDaysInput.setEnabled(false);
            notesInput.setEnabled(false);
            repeatInput.setEnabled(false);
            repeatInput.setFocusable(false);
            repeatView.setEnabled(false);
            ((CoordinatorLayout) findViewById(R.id.coordinator_layout)).removeViewInLayout(addUpdateButton);
            showSnackbar(R.string.info_pill_expired, -2);
            isCourseActive = false;
        } else {
            findViewById(R.id.action_delete).setVisibility(View.VISIBLE);
            findViewById(R.id.action_add_list).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the edited doses, the pill and the days so that a recreated activity keeps them,
        // which works together with the null check in initializeData.
        outState.putParcelableArrayList("ss.key.content_items", courseItems);
        outState.putParcelable("ss.key.content_item", pillItem);
        outState.putSerializable("ss.key.selected_date", selectedDate);
        outState.putBooleanArray("ss.key.repeating_days", repeatingDays);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are attached here, after onCreate has created the views; setting a click
        // listener again on a later start replaces the old one.
        initializeListeners();
    }

    /**
     * Builds a dialog for one dose time and amount. Its add button checks the input, rejects a
     * time already in the list, inserts the dose in sorted order and rebuilds the dose adapter.
     */
    private void showAddDoseDialog() {
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_add_pill_course, null);
        dialog = new androidx.appcompat.app.AlertDialog.Builder(getBaseActivity()).setCancelable(true).setView(dialogLayout).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View dialogTimeView = dialogLayout.findViewById(R.id.dose_time_view);
        final NoKeyboardInputText dialogTimeInput = (NoKeyboardInputText) dialogLayout.findViewById(R.id.dose_time);
        final InputText dialogDoseInput = (InputText) dialogLayout.findViewById(R.id.dose);
        final InputText dialogDoseUnitInput = (InputText) dialogLayout.findViewById(R.id.dose_unit);
        FlatButton addTimeDose = (FlatButton) dialogLayout.findViewById(R.id.add_time_dose);
        // The dialog shows the pill's dose unit from the main screen, and the rebuilt adapter
        // later takes its unit text from this field.
        dialogDoseUnitInput.setText(doseUnitSpinner.getText());
        dialogTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the last picked time, which is 00:00 after each successful
                // add.
                BaseActivity.showTimePicker(getBaseActivity(), selectedHour, selectedMinute, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog dialog, int hourOfDay, int minute, int seconds) {
                        selectedHour = hourOfDay;
                        selectedMinute = minute;
                        // Both parts are padded to two digits, so hour 8 and minute 5 read "08 :
                        // 05".
                        dialogTimeInput.setText(String.format(Locale.getDefault(), "%02d", selectedHour) + " : " + String.format(Locale.getDefault(), "%02d", selectedMinute));
                    }
                });
            }
        });
        addTimeDose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ValidationUtils.validateNotEmpty(getBaseActivity(), dialogDoseInput, dialogTimeInput)) {
                    return;
                }
                // Only one dose may exist per hour and minute, matching the one reminder per time
                // that save keeps.
                for (Object courseItem : courseItems) {
                    if ((((PillCourseItem) courseItem).getHour() == selectedHour) && (((PillCourseItem) courseItem).getMinute() == selectedMinute)) {
                        dialogTimeInput.setError(getString(R.string.error_dosage_exists));
                        return;
                    }
                }
                PillCourseItem item = new PillCourseItem();
                item.setHour(selectedHour);
                item.setMinute(selectedMinute);
                // The dose amount is read as a float.
                item.setDosage(TextViewUtils.getFloatValue(dialogDoseInput));
                // The reset makes the next dialog start blank; a time never picked leaves the
                // time field empty, which the check above refuses.
                selectedHour = selectedMinute = 0;
                TextViewUtils.clearText(dialogTimeInput);
                courseItems.add(item);
                // The list is sorted by the PillCourseItem comparator so the adapter order and the
                // ids assigned on save follow it.
                Collections.sort(courseItems, PillCourseItem.pillCourseItemComparator);
                courseCountBadge.setText(courseItems.size());
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The adapter is replaced, not notified of an insert, because sorting may have
                // moved items anywhere in the list.
                courseAdapter = new PillCourseAdapter(courseItems, dialogDoseUnitInput.getText().toString(), new PillCourseAdapter.DeleteClickListener() {
                    @Override
                    public void onDeleteClick(View view, int position) {
                        courseItems.remove(position);
                        courseAdapter.notifyItemRemoved(position);
                        courseCountBadge.setText(courseItems.size());
                        if (courseItems.size() <= 0) {
                            emptyStateLayout.show();
                        }
                    }
                }, isCourseActive);
                courseList.setAdapter(courseAdapter);
                emptyStateLayout.hide();
                TextViewUtils.hideKeyboardFor(getBaseActivity(), dialogDoseInput);
            }
        });
        dialog.show();
    }

    /**
     * Removes every pill-type reminder for this pill's id and then the pill row itself; the caller
     * reschedules afterwards.
     */
    private void deletePillReminder() {
        ReminderDao.deleteByType(ReminderItem.REMINDER_TYPE_PILL, pillItem.getId());
        PillTrackerTable.deleteById(pillItem.getId());
        AnalyticsLogger.logEvent("Delete_Item", "Medication", "");
    }
}
