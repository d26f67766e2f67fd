/*
 * Shows a screen for setting a weight loss or weight gain goal, or for viewing and deleting the
 * one already saved. onCreate picks the mode and layout, initViews and setupListeners bind the
 * widgets, and onStart calls loadData, which fills the current weight, goal weight and due date
 * from the latest weight log or from the saved goal. updateEstimates runs the health calculator
 * for BMI, ideal weight and maintenance calories, and updateCalorieDeficit turns the weight change
 * and the days left into a daily calorie target. Saving writes that target into the macro goal and
 * inserts a new weight goal record stored as Gson JSON.
 */
package com.obdeto.healthplus.goals;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.droidinfinity.commonutilities.widgets.advanced.ScaleView;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.layout.NestedScrollLayout;
import com.android.droidinfinity.commonutilities.widgets.pickers.date.DatePickerDialog;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.GoalsItem;
import com.obdeto.healthplus.model.HealthCalculatorItem;
import com.obdeto.healthplus.model.UserDetailsItem;
import com.obdeto.healthplus.model.WeightTrackerItem;
import com.obdeto.healthplus.model.sub_model.MacroGoalItem;
import com.obdeto.healthplus.model.sub_model.WeightGoalItem;
import com.google.gson.reflect.TypeToken;

import base.AnalyticsLogger;
import base.BaseActivity;
import app.database.GoalsTable;
import app.database.WeightTrackerDao;
import defaults.GoalDefaults;
import app.dialog.SimpleDialogBuilder;
import calculator.HealthCalculator;
import app.util2.InputValidator;
import app.util2.UnitConverter;
import com.google.gson.Gson;
import layout.LayoutHelper;
import preferences.PreferenceStore;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import app.util.ValidationUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class WeightGoalActivity extends BaseActivity implements View.OnClickListener {

    ScaleView weightScale;
    InputText currentWeightInput, goalWeightInput;
    Spinner currentWeightUnitSpinner, goalWeightUnitSpinner;
    FloatingActionButton addGoalButton;
    View goalDateView;
    AppCompatEditText goalDateInput;
    LabelInputView bmiView, goalBmiView, idealWeightView, goalRdiView;
    /**
     * In mode 2 holds the saved weight goal whose id the delete action removes; the save dialog
     * reuses the field for the macro goal and then for the new weight goal.
     */
    GoalsItem goalItem;

    /**
     * Goal due date, read by every day count, so it must be set before updateCalorieDeficit runs;
     * it is put in the instance state on save.
     */
    Calendar selectedDate = null;
    /**
     * Weights are in the unit of weightUnit (0 is kg, otherwise lb) and heights in cm;
     * maintenanceCalories is set by updateEstimates and dailyCalorieTarget by
     * updateCalorieDeficit.
     */
    float startingWeight, startingHeight, maintenanceCalories, dailyCalorieTarget;
    /**
     * mode is 1 when adding a goal and 2 when viewing the saved one; goalType is compared with
     * GoalsItem.WEIGHT_LOSS, and any other value takes the gain branches.
     */
    int weightUnit, heightUnit, mode, goalType;
    /**
     * Baseline that getDaysUntilGoal subtracts from: the current time when adding, the saved
     * goal's time when viewing.
     */
    long startTimeMillis;

    @Override
    public void initViews() {
        super.initViews();
        // Only the add layout has the scale, save button and date row; both layouts have the date
        // field, so it is looked up in each branch.
        if(mode == 1){
            weightScale = (ScaleView) findViewById(R.id.weight_scale);
            weightScale.setUnitText(getResources().getStringArray(R.array.weight_unit)[PreferenceStore.getInt(
                    "default_weight_unit", 0
            )]);
            /// Main Button
            addGoalButton = (FloatingActionButton) findViewById(R.id.add_goal);
            goalDateView = findViewById(R.id.goal_date_view);
            goalDateInput = findViewById(R.id.goal_date);
        } else {
            goalDateInput = findViewById(R.id.goal_date);
        }
        //// About User
        currentWeightInput = (InputText) findViewById(R.id.current_weight);
        currentWeightUnitSpinner = findViewById(R.id.current_weight_unit);
        goalWeightInput = (InputText) findViewById(R.id.goal_weight);
        goalWeightUnitSpinner = findViewById(R.id.goal_weight_unit);
        bmiView = (LabelInputView) findViewById(R.id.bmi);
        goalBmiView = (LabelInputView) findViewById(R.id.goal_bmi);
        idealWeightView = (LabelInputView) findViewById(R.id.ideal_weight);
        goalRdiView = (LabelInputView) findViewById(R.id.goal_rdi);
        ///// Adapters
        ArrayAdapter<CharSequence> unitAdapter = ArrayAdapter.createFromResource(this,
                R.array.weight_unit, R.layout.row_simple_spinner_item);
        // Both spinners share one adapter whose positions match weightUnit, so
        // selectPosition(weightUnit) shows the matching unit label.
        currentWeightUnitSpinner.setAdapter(unitAdapter);
        goalWeightUnitSpinner.setAdapter(unitAdapter);
        // Current weight and both unit spinners are display only; the goal weight stays editable
        // here and is disabled by loadData in mode 2.
        currentWeightInput.setEnabled(false);
        currentWeightUnitSpinner.setEnabled(false);
        goalWeightUnitSpinner.setEnabled(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Everything below is shown in the default weight unit; stored weights are converted
        // whenever their own unit differs.
        weightUnit = PreferenceStore.getInt("default_weight_unit", 0);
        if (mode == 2) {
            // Takes the goal current at this moment and decodes its JSON payload into a
            // WeightGoalItem.
            goalItem = GoalsTable.getLatestGoal(goalType, System.currentTimeMillis());
            WeightGoalItem weightGoalItem = new Gson().fromJson(goalItem.getGoalTypeItem(),
                    new TypeToken<WeightGoalItem>() {
                    }.getType());
            startingWeight = weightGoalItem.getStartingWeight();
            startingHeight = weightGoalItem.getStartingHeight();
            int sourceWeightUnit = weightGoalItem.getWeightUnit();
            float targetWeight = weightGoalItem.getGoalWeight();
            long goalDateTime = weightGoalItem.getGoalDate();
            // Converts both start and goal weights, e.g. a goal stored in kg and shown with
            // weightUnit 1 goes through kgToLb.
            if (sourceWeightUnit != weightUnit) {
                if (weightUnit == 0) {
                    startingWeight = UnitConverter.lbToKg(startingWeight);
                    targetWeight = UnitConverter.lbToKg(targetWeight);
                } else {
                    startingWeight = UnitConverter.kgToLb(startingWeight);
                    targetWeight = UnitConverter.kgToLb(targetWeight);
                }
            }
            TextViewUtils.setOneDecimal(currentWeightInput, startingWeight);
            TextViewUtils.setOneDecimal(goalWeightInput, targetWeight);
            currentWeightUnitSpinner.selectPosition(weightUnit);
            goalWeightUnitSpinner.selectPosition(weightUnit);
            selectedDate = Calendar.getInstance();
            selectedDate.setTimeInMillis(goalDateTime);
            String goalCompletionDueDate = DateTimeUtils.formatDateCalendar(selectedDate);
            goalDateInput.setText(goalCompletionDueDate);
            // In view mode the day counts are measured from the goal's creation time, not from
            // today.
            startTimeMillis = goalItem.getDateTime();
            // A saved goal's weight cannot be edited; the screen offers only deletion.
            goalWeightInput.setEnabled(false);
            updateEstimates(targetWeight);
        } else {
            // Add mode starts the goal now, from the latest weight log entry before now.
            startTimeMillis = System.currentTimeMillis();
            WeightTrackerItem trackerItem = WeightTrackerDao.getLatestBefore(System.currentTimeMillis());
            startingWeight = trackerItem.getWeight();
            int sourceWeightUnit = trackerItem.getWeightUnit();
            // Height is kept in cm: an inch value (unit 1) is converted and heightUnit set to 0,
            // which updateEstimates and the saved goal both depend on.
            startingHeight = PreferenceStore.getFloat("height", 0.0f);
            heightUnit = PreferenceStore.getInt("height_unit", 0);
            if (heightUnit == 1) {
                startingHeight = UnitConverter.inchesToCm(startingHeight);
                heightUnit = 0;
            }
            float targetWeight;
            if (sourceWeightUnit != weightUnit) {
                if (weightUnit == 0) {
                    startingWeight = UnitConverter.lbToKg(startingWeight);
                } else {
                    startingWeight = UnitConverter.kgToLb(startingWeight);
                }
            }
            // Proposes a 3 kg change, or its lb equivalent, as the first goal, e.g. 80 kg for a
            // loss gives 77 kg.
            if (goalType == GoalsItem.WEIGHT_LOSS) {
                targetWeight = startingWeight - (weightUnit == 0 ? 3.0f : UnitConverter.kgToLb(3.0f));
            } else {
                targetWeight = startingWeight + (weightUnit == 0 ? 3.0f : UnitConverter.kgToLb(3.0f));
            }
            TextViewUtils.setOneDecimal(currentWeightInput, startingWeight);
            TextViewUtils.setOneDecimal(goalWeightInput, targetWeight);
            currentWeightUnitSpinner.selectPosition(weightUnit);
            goalWeightUnitSpinner.selectPosition(weightUnit);
            // Default due date is 14 days from now, which clears the seven-day minimum in
            // validateInputs.
            selectedDate = Calendar.getInstance();
            selectedDate.add(Calendar.DATE, 14);
            String goalCompletionDueDate = DateTimeUtils.formatDateCalendar(selectedDate);
            goalDateInput.setText(goalCompletionDueDate);
            // Mode 1 does not call updateEstimates here; the scale's value-change listener from
            // setupListeners is what calls it.
            weightScale.setValueNotify(targetWeight);
        }
    }

    /**
     * Runs the calculator twice on one UserDetailsItem, first with the starting weight and then
     * with the target weight; it must run before updateCalorieDeficit because it sets
     * maintenanceCalories, and activity level defaults to 2 when unset.
     */
    private void updateEstimates(float targetWeight) {
        UserDetailsItem item = new UserDetailsItem();
        item.setAge(PreferenceStore.getInt("age", 0));
        item.setGender(PreferenceStore.getInt("gender", 0));
        item.setWeight(startingWeight);
        item.setWeightUnit(weightUnit);
        item.setHeight(startingHeight);
        item.setHeightUnit(heightUnit);
        item.setActivityLevel(PreferenceStore.getInt("activity_level", 2));
        ArrayList<HealthCalculatorItem> itemArrayList = HealthCalculator.calculate(item);
        // The calculator results are read by position: 0 is BMI, 1 is ideal weight (kg) and 9 is
        // maintenance calories. BMI and ideal weight use the starting weight.
        TextViewUtils.setDecimal(bmiView, itemArrayList.get(0).getValue(), true);
        // Ideal weight comes back in kg and is converted to lb when weightUnit is non-zero.
        TextViewUtils.setOneDecimal(idealWeightView, weightUnit == 0 ? itemArrayList.get(1).getValue() : UnitConverter.kgToLb(itemArrayList.get(1).getValue()));

        // The same item is reused, so only the weight differs between the two calculations.
        item.setWeight(targetWeight);
        ArrayList<HealthCalculatorItem> goalItemArrayList = HealthCalculator.calculate(item);
        TextViewUtils.setDecimal(goalBmiView, goalItemArrayList.get(0).getValue(), true);
        maintenanceCalories = goalItemArrayList.get(9).getValue();
        // The unit label is appended after the number is set, by reading the formatted text back.
        idealWeightView.setText(idealWeightView.getText().toString() + " "
                + getResources().getStringArray(R.array.weight_unit)[weightUnit]);
        updateCalorieDeficit(targetWeight);
    }

    /**
     * Spreads the weight change over the days left at 3850 kcal per kg and returns false when the
     * daily amount exceeds half of maintenanceCalories; weights in lb are converted to kg first
     * because the factor is per kg.
     */
    private boolean updateCalorieDeficit(float targetWeight) {
        // Adding one counts the goal day itself; the sum is 0 only when the goal lies a full day
        // before startTimeMillis, and raising it to 1 keeps the division below from dividing by
        // zero.
        int daysRemaining = getDaysUntilGoal(selectedDate.getTimeInMillis()) + 1;
        if (daysRemaining == 0) {
            daysRemaining = 1;
        }
        float deficit;
        float fromWeight;
        if (weightUnit == 0) {
            fromWeight = startingWeight;
        } else {
            fromWeight = UnitConverter.lbToKg(startingWeight);
            targetWeight = UnitConverter.lbToKg(targetWeight);
        }
        if (goalType == GoalsItem.WEIGHT_LOSS) {
            // Example: 80 kg to 77 kg with 15 days left gives 3850 / 15 * 3 ≈ 770 kcal, so 2200
            // maintenance yields a 1430 kcal target.
            deficit = ((3850.0f / (float) daysRemaining) * (fromWeight - targetWeight));
            // A deficit at or above maintenance would leave zero or fewer calories, so a
            // placeholder is shown and dailyCalorieTarget keeps its previous value.
            if (maintenanceCalories > deficit) {
                dailyCalorieTarget = maintenanceCalories - deficit;
                TextViewUtils.setIntText(goalRdiView, (int)dailyCalorieTarget);
            } else {
                goalRdiView.setText(R.string.string_placeholder);
            }
        } else {
            // Gain adds the surplus to maintenance, so the result cannot drop below maintenance
            // and needs no lower check.
            deficit = ((3850.0f / (float) daysRemaining) * (targetWeight - fromWeight));
            dailyCalorieTarget = maintenanceCalories + deficit;
            TextViewUtils.setIntText(goalRdiView, (int)dailyCalorieTarget);
        }
        goalRdiView.setText(goalRdiView.getText().toString() + " " + getString(R.string.label_calorie_unit));
        // With 2200 maintenance any daily change above 1100 kcal marks the goal unreachable; the
        // message is set only when the field shows no error, so an existing one is kept.
        if (deficit > (maintenanceCalories * 0.5f)) {
            if (goalWeightInput.getError() == null || TextViewUtils.isBlank(goalWeightInput.getError().toString())) {
                goalWeightInput.setError(getString(R.string.error_weight_goal_not_achievable));
            }
            return false;
        }
        // Clears every error on the goal field, including one set earlier in validateInputs.
        goalWeightInput.setError(null);
        return true;
    }

    /**
     * Checks in order a valid weight, a direction matching the goal type, a non-empty date that is
     * not past and at least seven counted days away, and last the calorie limit; the first failure
     * sets its error and returns false.
     */
    private boolean validateInputs() {
        // The current weight's spinner supplies the unit; loadData selects weightUnit in both
        // spinners and they are disabled.
        if (!InputValidator.isValidBarWeight(goalWeightInput, currentWeightUnitSpinner)) {
            goalWeightInput.setError(getString(R.string.error_enter_valid_value));
            return false;
        }
        float strictTargetWeight = TextViewUtils.getFloatValue(goalWeightInput);
        if (goalType == GoalsItem.WEIGHT_LOSS) {
            // A loss goal must be strictly below the starting weight, so entering 80 against a
            // start of 80 fails.
            if (strictTargetWeight >= startingWeight) {
                goalWeightInput.setError(getString(R.string.error_weight_loss_goal));
                return false;
            }
        } else {
            if (strictTargetWeight <= startingWeight) {
                goalWeightInput.setError(getString(R.string.error_weight_gain_goal));
                return false;
            }
        }
        if (!ValidationUtils.validateNotEmpty(this, goalDateInput)) {
            ValidationUtils.scrollToViewOnPost(findViewById(R.id.root_scroll_view), goalDateInput);
            return false;
        }
        if (selectedDate != null && DateTimeUtils.isBeforeToday(selectedDate.getTimeInMillis())) {
            goalDateInput.setError(getString(R.string.error_past_date_selected));
            ValidationUtils.scrollToViewOnPost(findViewById(R.id.root_scroll_view), goalDateInput);
            return false;
        }
        if (selectedDate != null) {
            // Needs getDaysUntilGoal of at least 6, i.e. a date six full days after the start
            // counts as 7 and passes.
            int daysUntilGoal = getDaysUntilGoal(selectedDate.getTimeInMillis()) + 1;
            if (daysUntilGoal < 7) {
                ValidationUtils.scrollToViewOnPost(findViewById(R.id.root_scroll_view), goalDateInput);
                goalDateInput.setError(getString(R.string.error_weight_goal_date));
                return false;
            }
        }
        float targetWeight = TextViewUtils.getFloatValue(goalWeightInput);
        return updateCalorieDeficit(targetWeight);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        // Listeners are attached only in add mode; in view mode the BMI and ideal weight views get
        // no click handler.
        if(mode == 1){
            weightScale.setOnValueChangeListener(new ScaleView.OnValueChangeListener() {
                @Override
                public void onValueChanged(float value) {
                    ((NestedScrollLayout) findViewById(R.id.root_scroll_view)).smoothScrollTo(0, 0);
                    // The field is set first and then read back, so the estimates use the
                    // one-decimal value shown rather than the raw scale value.
                    TextViewUtils.setOneDecimal(goalWeightInput, value);
                    updateEstimates(TextViewUtils.getFloatValue(goalWeightInput));
                }
            });
            addGoalButton.setOnClickListener(this);
            goalDateView.setOnClickListener(this);
            bmiView.setOnClickListener(this);
            idealWeightView.setOnClickListener(this);
        }
    }

    /**
     * Whole days from startTimeMillis to the given time, truncated toward zero: 14 days and 5
     * hours gives 14, 5 hours before the start gives 0, 25 hours before gives -1.
     */
    public int getDaysUntilGoal(long goalDateTime) {
        long diffrenceMillis = goalDateTime - startTimeMillis;
        return (int) (diffrenceMillis / (1000 * 60 * 60 * 24));
    }

    @Override
    public void onBackPressed() {
        // View mode has no unsaved input, so back leaves at once; add mode asks to confirm
        // discarding first.
        if (mode == 2) {
            super.onBackPressed();
        } else {
            showDiscardDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WeightGoalActivity.super.onBackPressed();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_goal) {
            // The confirmation appears only after validateInputs passes, and its last step has
            // just refreshed dailyCalorieTarget.
            if (validateInputs()) {
                SimpleDialogBuilder simpleDialogBuilder = new SimpleDialogBuilder();
                simpleDialogBuilder.setTitle(getString(R.string.info_are_you_sure));
                simpleDialogBuilder.setMessage(getString(R.string.info_macro_goal_updated));
                simpleDialogBuilder.setOkOnly(false);
                simpleDialogBuilder.setShowNegativeButton(true);
                simpleDialogBuilder.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts from the latest macro goal, or from the defaults when none
                        // exists, and overwrites its calorie target.
                        goalItem = GoalsTable.getLatestGoal(GoalsItem.MACRO, System.currentTimeMillis());
                        MacroGoalItem macroGoalItem;
                        if (goalItem == null) {
                            macroGoalItem = GoalDefaults.getDefaultMacroGoal(System.currentTimeMillis());
                        } else {
                            macroGoalItem =  new Gson().fromJson(goalItem.getGoalTypeItem(),
                                    new TypeToken<MacroGoalItem>() {}.getType());
                        }
                        macroGoalItem.setCalories((int)dailyCalorieTarget);
                        // The 900 and 400 divisors match 9 kcal per gram of fat and 4 per gram of
                        // carbs or protein over a percentage share, e.g. 1500 kcal with getFat()
                        // of 30 gives 50 g.
                        macroGoalItem.setFatGm(dailyCalorieTarget * macroGoalItem.getFat() / 900f);
                        macroGoalItem.setCarbGm(dailyCalorieTarget * macroGoalItem.getCarb() / 400f);
                        macroGoalItem.setProteinGm(dailyCalorieTarget * macroGoalItem.getProtein() / 400f);
                        String macroGoalItemJson = new Gson().toJson(macroGoalItem,
                                new TypeToken<MacroGoalItem>() {}.getType());
                        if(goalItem == null){
                            goalItem = new GoalsItem();
                            goalItem.setGoalType(GoalsItem.MACRO);
                            goalItem.setDateTime(System.currentTimeMillis());
                            goalItem.setGoalTypeItem(macroGoalItemJson);
                            GoalsTable.insert(goalItem);
                            AnalyticsLogger.logEvent("Add_Item", "Goal", "Macro");
                        } else {
                            // A macro goal created today and not yet achieved is edited in place;
                            // otherwise a new record is inserted and the older one is left
                            // unchanged.
                            if(DateTimeUtils.isToday(goalItem.getDateTime()) && !goalItem.isGoalAchieved()){
                                goalItem.setGoalTypeItem(macroGoalItemJson);
                                GoalsTable.updateGoalItem(goalItem);
                                AnalyticsLogger.logEvent("Update_Item", "Goal", "Macro");
                            } else {
                                goalItem = new GoalsItem();
                                goalItem.setGoalType(GoalsItem.MACRO);
                                goalItem.setDateTime(System.currentTimeMillis());
                                goalItem.setGoalTypeItem(macroGoalItemJson);
                                GoalsTable.insert(goalItem);
                                AnalyticsLogger.logEvent("Add_Item", "Goal", "Macro");
                            }
                        }
                        WeightGoalItem weightGoalItem = new WeightGoalItem();
                        weightGoalItem.setStartingWeight(startingWeight);
                        weightGoalItem.setWeightUnit(weightUnit);
                        weightGoalItem.setStartingHeight(startingHeight);
                        // Height unit is stored as 0 because loadData converted startingHeight to
                        // cm in add mode.
                        weightGoalItem.setHeightUnit(0);
                        weightGoalItem.setGoalWeight(TextViewUtils.getFloatValue(goalWeightInput));
                        weightGoalItem.setGoalDate(selectedDate.getTimeInMillis());
                        String goalItemJson = new Gson().toJson(weightGoalItem, new TypeToken<WeightGoalItem>() {
                        }.getType());
                        // A new weight goal record is inserted on each save rather than the
                        // previous one being updated.
                        goalItem = new GoalsItem();
                        goalItem.setGoalType(goalType);
                        goalItem.setGoalTypeItem(goalItemJson);
                        goalItem.setDateTime(System.currentTimeMillis());
                        // These preferences make onCreate open view mode next time, with this goal
                        // type.
                        PreferenceStore.putBoolean("weight_goal_set", true);
                        PreferenceStore.putInt("weight_goal_type", goalType);
                        AnalyticsLogger.logEvent("Add_Item", "Goal", goalType == GoalsItem.WEIGHT_LOSS?"Weight_Loss":"Weight_Gain");
                        GoalsTable.insert(goalItem);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                simpleDialogBuilder.buildDialog(getBaseActivity());
                dialog = simpleDialogBuilder.show();
                dialog.setCancelable(true);
            }
        } else if (v.getId() == R.id.goal_date_view) {
            // Choosing a date recomputes the calorie target and its achievability for the new day
            // count.
            showDatePicker(getBaseActivity(), selectedDate,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            selectedDate = DateTimeUtils.createCalendar(year, monthOfYear, dayOfMonth);
                            if (selectedDate != null) {
                                String goalCompletionDueDate = DateTimeUtils.formatDateCalendar(selectedDate);
                                goalDateInput.setText(goalCompletionDueDate);
                                updateCalorieDeficit(TextViewUtils.getFloatValue(goalWeightInput));
                            }
                        }
                    });
        } else if (v.getId() == R.id.bmi) {
            dialog = SimpleDialogBuilder.showTitledAlert(
                    getBaseActivity(), getString(R.string.info_bmi_1), getString(R.string.info_bmi_2));
        } else if (v.getId() == R.id.ideal_weight) {
            dialog = SimpleDialogBuilder.showTitledAlert(
                    getBaseActivity(), getString(R.string.info_ideal_weight_1), getString(R.string.info_ideal_weight_2));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        // Add mode when no goal is saved or the caller passes intent_type, otherwise view mode
        // with the type taken from preferences; mode must be set before initViews and
        // setupListeners, which branch on it.
        if (!PreferenceStore.getBoolean("weight_goal_set", false)) {
            mode = 1;
            setContentView(R.layout.layout_add_weight_goal);
            setupToolbar(R.id.app_toolbar, -1, true);
            goalType = getIntent().getIntExtra("intent_type", GoalsItem.WEIGHT_LOSS);
        } else {
            if (getIntent().getIntExtra("intent_type", -1) != -1) {
                mode = 1;
                setContentView(R.layout.layout_add_weight_goal);
                setupToolbar(R.id.app_toolbar, -1, true);
                goalType = getIntent().getIntExtra("intent_type", GoalsItem.WEIGHT_LOSS);
            } else {
                mode = 2;
                setContentView(R.layout.layout_view_weight_goal);
                setupToolbar(R.id.app_toolbar, -1, true);
                goalType = PreferenceStore.getInt("weight_goal_type", GoalsItem.WEIGHT_LOSS);
            }
        }
        if (goalType == GoalsItem.WEIGHT_LOSS) {
            setToolbarTitle(R.string.title_weight_loss);
            getBaseActivity().setScreenName("Weight Loss Goal");
        } else {
            setToolbarTitle(R.string.title_weight_gain);
            getBaseActivity().setScreenName("Weight Gain Goal");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("ss.key.selected_date")) {
            selectedDate = (Calendar) savedInstanceState.getSerializable("ss.key.selected_date");
        }
        initViews();
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only view mode shows the delete action.
        if(mode == 2){
            getMenuInflater().inflate(R.menu.menu_delete, menu);
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            dialog = SimpleDialogBuilder.confirmDelete(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the flag makes the next launch open add mode; the id is that of the
                    // goal loaded in view mode.
                    PreferenceStore.putBoolean("weight_goal_set", false);
                    GoalsTable.deleteById(goalItem.getId());
                    AnalyticsLogger.logEvent("Delete_Item", "Goal", goalType == GoalsItem.WEIGHT_LOSS?"Weight_Loss":"Weight_Gain");
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutHelper.show(getBaseActivity(), true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Calendar is Serializable, so the date goes into the Bundle as is; null is stored when no
        // date is set.
        outState.putSerializable("ss.key.selected_date", selectedDate);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads from the database and preferences on every start, after onCreate has bound the
        // views and listeners.
        loadData();
    }
}
