/*
 * Shows an existing pill course for editing, saves the changes to the course and its dose records,
 * and can delete it. onCreate restores any saved state, builds the views in initViews, then fills
 * them in loadData from the restored course or from the intent's parcelable; loadData also decides
 * whether the course can still be edited. onStart attaches the click listeners. The doseTimes list
 * is shared by DoseTimeAdapter, the add-dose dialog and the save step, and repeatingDays is shared
 * with the days picker. Saving validates the form, stores the course with its dose times as JSON,
 * updates or inserts one dose record per dose time, reschedules reminders and finishes with
 * RESULT_OK.
 */
package com.obdeto.healthplus.health_tools.pill_reminder;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;

import base.BaseActivity;
import com.android.droidinfinity.commonutilities.dialog.DeleteDialog;
import decoration.SpacingItemDecoration;
import com.android.droidinfinity.commonutilities.ui.tooltip.TooltipBuilder;
import com.android.droidinfinity.commonutilities.utils.DateTimeUtils;
import com.android.droidinfinity.commonutilities.utils.InputUtils;
import com.android.droidinfinity.commonutilities.utils.ValidationUtils;
import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.NoKeyboardInputText;
import com.android.droidinfinity.commonutilities.widgets.layout.CoordinatorLayout;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.android.droidinfinity.commonutilities.widgets.pickers.DaysPicker;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.HealthAndFitnessApplication;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.adapter.DoseTimeAdapter;
import com.obdeto.healthplus.database.dao.DoseRecordDao;
import com.obdeto.healthplus.database.dao.PillCourseDao;
import com.obdeto.healthplus.model.DoseRecord;
import com.obdeto.healthplus.model.PillCourse;
import com.obdeto.healthplus.model.item.DoseTime;
import reminder.ReminderScheduler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UpdatePillReminderActivity extends BaseActivity implements View.OnClickListener {

    DrawerLayout drawerLayout;
    InputText nameInput, doseCountInput, notesInput;
    NoKeyboardInputText startDateInput, repeatInput;
    Spinner instructionSpinner, doseUnitSpinner, endDateSpinner;
    FloatingActionButton addUpdateButton;
    EmptyStateLayout emptyStateLayout;
    RecyclerView courseList;
    PillCourse pillCourse;
    Calendar selectedDate;
    View startDateView, repeatView;
    /**
     * Seven day flags, all on by default; loadData replaces them with the course's own flags
     * unless they were restored from saved state, and the days picker edits this same array.
     */
    boolean[] repeatingDays = {true, true, true, true, true, true, true};
    /**
     * Dose times of the course, read from the course's JSON; it is handed to DoseTimeAdapter, and
     * on save its items are renumbered and written back as JSON.
     */
    ArrayList<DoseTime> doseTimes;
    TooltipBuilder tooltip;
    DoseTimeAdapter doseTimeAdapter;
    int pendingRequestCode, pendingResultCode;
    /**
     * Set only in loadData, so it must not be read before loadData has run; it is false once the
     * course's fixed end date has passed.
     */
    boolean editable;

    // Lets the back-press confirmation callback run the default back behaviour.
    static void performSuperBackPressed(UpdatePillReminderActivity activity) {
        // The callback can't call super.onBackPressed itself, so it goes through this static
        // helper to the private superOnBackPressed.
        activity.superOnBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, this);
        setContentView(R.layout.layout_add_update_pills);
        setToolbar(R.id.app_toolbar, R.string.title_update_pill, true);
        getAppContext().setScreenName("Update Medication");
        // The keys read here match the ones written in onSaveInstanceState; a missing key leaves
        // the field at its default, and loadData then reads the intent only if pillCourse is still
        // null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ss.key.content_items")) {
                doseTimes = savedInstanceState.getParcelableArrayList("ss.key.content_items");
            }
            if (savedInstanceState.containsKey("ss.key.content_item")) {
                pillCourse = savedInstanceState.getParcelable("ss.key.content_item");
            }
            if (savedInstanceState.containsKey("ss.key.selected_date")) {
                selectedDate = (Calendar) savedInstanceState.getSerializable("ss.key.selected_date");
            }
            if (savedInstanceState.containsKey("ss.key.repeating_days")) {
                repeatingDays = savedInstanceState.getBooleanArray("ss.key.repeating_days");
            }
        }
        initViews();
        loadData();
        // This check has to follow loadData, because editable is only computed there; for an ended
        // course the delete and add actions are hidden, the remaining inputs are disabled and the
        // save button is removed from the layout.
        if (!editable) {
            findViewById(R.id.action_delete).setVisibility(View.GONE);
            findViewById(R.id.action_add_list).setVisibility(View.GONE);
            instructionSpinner.setEnabled(false);
            endDateSpinner.setEnabled(false);
            doseCountInput.setEnabled(false);
            notesInput.setEnabled(false);
            repeatInput.setEnabled(false);
            repeatInput.setFocusable(false);
            repeatView.setEnabled(false);
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
            coordinatorLayout.removeViewInLayout(addUpdateButton);
            // -2: shown until dismissed
            showSnackbar(R.string.info_pill_expired, -2);
            // Flag inherited from BaseActivity, cleared here together with the locked form.
            actionEnabled = false;
        } else {
            findViewById(R.id.action_delete).setVisibility(View.VISIBLE);
            findViewById(R.id.action_add_list).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the in-progress edits (dose times, course, date, day flags) so that they survive
        // recreation.
        outState.putParcelableArrayList("ss.key.content_items", doseTimes);
        outState.putParcelable("ss.key.content_item", pillCourse);
        outState.putSerializable("ss.key.selected_date", selectedDate);
        outState.putBooleanArray("ss.key.repeating_days", repeatingDays);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are attached on every start, after initViews has created the views in
        // onCreate.
        bindListeners();
    }

    @Override
    public void initViews() {
        super.initViews();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        nameInput = (InputText) findViewById(R.id.pill_name);
        doseCountInput = (InputText) findViewById(R.id.no_of_days);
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
        courseList.a(new LinearLayoutManager(this));
        courseList.a(new SpacingItemDecoration(getAppContext(), R.dimen.utils_layout_recycler_view_margin));
        // The empty state starts out visible; loadData hides it once there is at least one dose
        // time.
        emptyStateLayout.show();

        ArrayAdapter<CharSequence> mInstructionAdapter =
                ArrayAdapter.createFromResource(this, R.array.food_instruction, R.layout.row_simple_spinner_item);
        final ArrayAdapter<CharSequence> mDurationAdapter =
                ArrayAdapter.createFromResource(this, R.array.end_date, R.layout.row_simple_spinner_item);
        // Name, start date and dose unit are locked for every course; only instruction, end date,
        // duration, notes, repeat days and dose times can change here.
        nameInput.setEnabled(false);
        startDateView.setEnabled(false);
        startDateInput.setEnabled(false);
        startDateInput.setFocusable(false);
        doseUnitSpinner.setEnabled(false);
        instructionSpinner.setAdapter(mInstructionAdapter);
        endDateSpinner.setAdapter(mDurationAdapter);
        findViewById(R.id.show_information).setVisibility(View.GONE);

        // The tooltip count starts at 0; loadData sets it to the number of dose times.
        tooltip = TooltipBuilder
                .create(this)
                .setCount(0)
                .attachTo(findViewById(R.id.notification_icon));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        addUpdateButton.setOnClickListener(this);
        repeatView.setOnClickListener(this);
        findViewById(R.id.notification_icon).setOnClickListener(this);
        findViewById(R.id.action_add_list).setOnClickListener(this);
        findViewById(R.id.action_delete).setOnClickListener(this);
        // Listens for changes of the end-date option, which decides whether the duration input is
        // used.
        endDateSpinner.setOnItemSelectListener(new EndDateSelectListener(this));
    }

    @Override
    public void loadData() {
        super.loadData();
        // A course restored in onCreate keeps its saved dose times and repeat days, so the intent
        // is not read again. The views and the adapter are set up from the course either way.
        if (pillCourse == null) {
            pillCourse = getIntent().getParcelableExtra("intent_item");
            // Yields the Type that Gson uses to turn the course's JSON back into the list of
            // DoseTime items.
            Type doseTimeType = new CourseDoseTypeToken(this).b();
            doseTimes = new com.google.gson.Gson().fromJson(pillCourse.getDoseTimesJson(), doseTimeType);
            repeatingDays = pillCourse.getRepeatingDays();
        }
        nameInput.setText(pillCourse.getName());
        // selectedDate is always rebuilt from the course's start date, so a value restored from
        // saved state is replaced here.
        selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(pillCourse.getStartDate());
        String formattedDate = DateTimeUtils.formatDate(selectedDate);
        startDateInput.setText(formattedDate);
        instructionSpinner.selectPosition(pillCourse.getInstruction());
        // The stored dose unit is an index into the dose_unit string array, and its text is what
        // the adapter and the add-dose dialog show.
        doseUnitSpinner.setText(getResources().getStringArray(R.array.dose_unit)[pillCourse.getDoseUnit()]);
        // A positive duration means a fixed number of days (option 0, count shown); any other
        // value means the second option, and the count input is disabled.
        if (pillCourse.getDuration() > 0) {
            endDateSpinner.selectPosition(0);
            InputUtils.setText(doseCountInput, (int) pillCourse.getDuration());
        } else {
            endDateSpinner.selectPosition(1);
            doseCountInput.setEnabled(false);
        }
        notesInput.setText(pillCourse.getNotes());
        repeatInput.setText(DateTimeUtils.formatRepeatingDays(repeatingDays));
        tooltip.setCount(doseTimes.size());
        editable = true;
        // Ends are worked out only for fixed durations, e.g. a start 10 days ago plus 7 days ends
        // 3 days ago, so the difference is negative and editing is locked; open-ended courses stay
        // editable.
        if (pillCourse.getDuration() > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(pillCourse.getStartDate());
            cal.add(Calendar.DAY_OF_YEAR, (int) pillCourse.getDuration());
            editable = cal.getTimeInMillis() - System.currentTimeMillis() > 0;
        }
        // The adapter gets the same doseTimes list, the unit text and the editable flag, so
        // removals made through the callback and additions from the dialog both change the list
        // that save writes out.
        doseTimeAdapter = new DoseTimeAdapter(doseTimes, doseUnitSpinner.getText().toString(),
                new DoseTimeItemCallback(this), editable);
        courseList.a(doseTimeAdapter);
        if (doseTimes.size() > 0) {
            emptyStateLayout.hide();
        } else {
            emptyStateLayout.show();
        }
    }

    private void showAddDoseDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_pill_course, null);
        dialog = new android.support.v7.app.s(getAppContext())
                .a(true)
                .b(dialogView)
                .b();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dose time is picked through the clickable row, and the add button's listener
        // receives all three fields so that it can build the new entry.
        final View doseTimeView = dialogView.findViewById(R.id.dose_time_view);
        final NoKeyboardInputText doseTime = (NoKeyboardInputText) dialogView.findViewById(R.id.dose_time);
        final InputText dose = (InputText) dialogView.findViewById(R.id.dose);
        final InputText doseUnit = (InputText) dialogView.findViewById(R.id.dose_unit);
        FlatButton addDose = (FlatButton) dialogView.findViewById(R.id.add_time_dose);
        // Copies the course's unit, so every dose added in the dialog uses the same unit as the
        // course.
        doseUnit.setText(doseUnitSpinner.getText());

        doseTimeView.setOnClickListener(new DoseTimeClickListener(this, doseTime));
        addDose.setOnClickListener(new AddDoseClickListener(this, dose, doseTime, doseUnit));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The drawer is handled first; otherwise an editable course asks for confirmation before
        // leaving, and a locked one leaves straight away.
        if (drawerLayout.g(Gravity.END)) {
            drawerLayout.b();
        } else if (editable) {
            confirmExit(new BackPressedCallback(this));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.notification_icon: {
                drawerLayout.e(Gravity.END);
                break;
            }
            case R.id.action_add_list: {
                showAddDoseDialog();
                break;
            }
            case R.id.action_delete: {
                // The dialog is kept in the inherited dialog field; DeleteCallback reaches
                // deleteMedication through this activity.
                dialog = DeleteDialog.show(getAppContext(),
                        new DeleteCallback(this));
                break;
            }
            case R.id.add_update_pill: {
                // Checks run in this order and stop at the first failure: required name and date,
                // then a positive duration if the fixed end option is chosen, then at least one
                // day, then at least one dose time.
                if (!ValidationUtils.validateRequired(getAppContext(), nameInput, startDateInput)) {
                    return;
                }
                if (endDateSpinner.getSelectedPosition() == 0) {
                    if (ValidationUtils.validateRequired(getAppContext(), doseCountInput)) {
                        // Zero and negative counts are rejected with an error on the field itself
                        // rather than a message.
                        if (InputUtils.getInt(doseCountInput) <= 0) {
                            doseCountInput.setError(getString(R.string.error_enter_valid_value));
                            return;
                        }
                    } else {
                        return;
                    }
                }
                if (!ValidationUtils.isAnySelected(repeatingDays)) {
                    repeatInput.setError(getString(R.string.error_select_at_least_one_day));
                    return;
                }
                if (doseTimes.size() <= 0) {
                    showMessage(R.string.error_min_one_dosage);
                    return;
                }
                // The course loaded in loadData is changed in place and then updated; its id is
                // kept and links it to its dose records.
                pillCourse.setInstruction(instructionSpinner.getSelectedPosition());
                pillCourse.setRepeatingDays(repeatingDays);
                pillCourse.setCompleted(false);
                pillCourse.setNotes(InputUtils.getText(notesInput));
                if (endDateSpinner.getSelectedPosition() == 0) {
                    pillCourse.setDuration(InputUtils.getInt(doseCountInput));
                } else {
                    // -1 marks an open-ended course, which loadData later reads as the second
                    // end-date option.
                    pillCourse.setDuration(-1);
                }
                Type doseTimeType = new DoseTimeListTypeToken(this).b();
                int itemHour = 0;
                // Numbers the dose times 1, 2, 3 in list order; the numbers are stored in the JSON
                // and copied to the matching dose records below.
                for (DoseTime item : doseTimes) {
                    itemHour += 1;
                    item.setPosition(itemHour);
                }
                String doseTimeList = new com.google.gson.Gson().toJson(doseTimes, doseTimeType);
                pillCourse.setDoseTimesJson(doseTimeList);
                PillCourseDao.update(pillCourse);
                // Loads the records stored for this course so that each dose time can be matched
                // against them by hour and minute.
                List<DoseRecord> doseRecordList = DoseRecordDao
                        .getByParent(0, pillCourse.getId());
                DoseRecord doseItemToUpdate = null;
                // Update the reminder with the same time if there is one, else create a new one
                for (DoseTime doseTime : doseTimes) {
                    boolean doseItemExists = false;
                    // The whole list is scanned without stopping, so when several records share
                    // the hour and minute, the last one found is the one updated.
                    for (DoseRecord doseItem : doseRecordList) {
                        if (doseTime.getHour() == doseItem.getHour()
                                && doseTime.getMinute() == doseItem.getMinute()) {
                            doseItemToUpdate = doseItem;
                            doseItemExists = true;
                        }
                    }
                    int doseHour = doseTime.getPosition();
                    if (doseItemExists) {
                        doseItemToUpdate.setRepeatingDays(repeatingDays);
                        doseItemToUpdate.setPosition(doseHour);
                        DoseRecordDao.update(doseItemToUpdate);
                    } else {
                        DoseRecord doseRecord = new DoseRecord();
                        doseRecord.setCourseId(pillCourse.getId());
                        doseRecord.setPosition(doseHour);
                        doseRecord.setHour(doseTime.getHour());
                        doseRecord.setMinute(doseTime.getMinute());
                        doseRecord.setStatus(0);
                        doseRecord.setRepeatingDays(repeatingDays);
                        // A new record starts with status 0 and notification id -1; the scheduler
                        // call below runs after all the writes, so it sees these rows.
                        doseRecord.setNotificationId(-1);
                        DoseRecordDao.insert(doseRecord);
                    }
                }
                ReminderScheduler.scheduleReminders(getAppContext());
                HealthAndFitnessApplication.logEvent("Update_Item", "Medication", "");
                // RESULT_OK tells the calling screen that the course was changed.
                setResult(RESULT_OK);
                finish();
                break;
            }
            case R.id.repeat_view: {
                // The picker gets the same repeatingDays array; RepeatPickerCallback handles the
                // result through this activity.
                dialog = DaysPicker.show(getAppContext(), repeatingDays,
                        new RepeatPickerCallback(this));
                break;
            }
        }
    }

    /**
     * Removes the course's dose records first and then the course row, using the same parent
     * arguments the save step uses to find those records.
     */
    final void deleteMedication() {
        DoseRecordDao.deleteByParent(0, pillCourse.getId());
        PillCourseDao.delete(pillCourse.getId());
        HealthAndFitnessApplication.logEvent("Delete_Item", "Medication", "");
    }

    private void superOnBackPressed() {
        // Runs the default back handling without the confirmation step, for use after the exit has
        // been confirmed.
        super.onBackPressed();
    }

}
