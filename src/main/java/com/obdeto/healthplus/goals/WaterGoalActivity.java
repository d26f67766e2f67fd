/*
 * Edits the water intake goal: loads the latest stored goal or a default, shows it in the stored
 * unit converted to the user's default unit, and saves the entered value on the add button.
 * onCreate builds the views before loadWaterGoal fills them, and loadWaterGoal sets goalItem,
 * which onClick later uses to choose between inserting a new goal and updating the existing one.
 * The goal details travel as Gson JSON inside the GoalsItem record.
 */
package com.obdeto.healthplus.goals;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.GoalsItem;
import com.obdeto.healthplus.model.sub_model.WaterGoalItem;
import com.google.gson.reflect.TypeToken;

import app.database.GoalsTable;
import preferences.PreferenceStore;
import com.google.gson.Gson;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import app.util.ValidationUtils;
import app.util2.UnitConverter;
import layout.LayoutHelper;
import defaults.GoalDefaults;
import base.AnalyticsLogger;
import base.BaseActivity;

import java.lang.reflect.Type;

public class WaterGoalActivity extends BaseActivity implements View.OnClickListener {

    InputText waterIntakeInput;
    Spinner unitSpinner;
    FloatingActionButton addGoalButton;
    /**
     * Latest stored water goal from loadWaterGoal, or null when none exists; onClick may replace
     * it with a newly inserted record.
     */
    GoalsItem goalItem;

    @Override
    public void setListeners() {
        super.setListeners();
        addGoalButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        addGoalButton = (FloatingActionButton) findViewById(R.id.add_goal);
        waterIntakeInput = (InputText) findViewById(R.id.goal_water_intake);
        unitSpinner = (Spinner) findViewById(R.id.goal_water_unit);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.water_unit, R.layout.row_simple_spinner_item);
        unitSpinner.setAdapter(adapter);
        // Disabled, so the saved unit is always the position that loadWaterGoal selected.
        unitSpinner.setEnabled(false);
    }

    public void loadWaterGoal() {

        WaterGoalItem waterGoalItem;
        goalItem = GoalsTable.getLatestGoal(GoalsItem.WATER_INTAKE, System.currentTimeMillis());

        if(goalItem == null) {
            waterGoalItem = GoalDefaults.getDefaultWaterGoal(System.currentTimeMillis());
        } else {
            Type type = new TypeToken<WaterGoalItem>() {
            }.getType();
            waterGoalItem = new Gson().fromJson(goalItem.getGoalTypeItem(), type);

            // Preference absent means unit 0.
            int defaultUnit = PreferenceStore.getInt("default_water_unit", 0);

            // Convert the stored intake to the user's current default unit
            if(defaultUnit != waterGoalItem.getWaterIntakeUnit()) {
                // Only two branches: a target of 0 converts fluid ounces to liters, and any other
                // target converts liters to fluid ounces. For example, stored unit 1 with default
                // 0 converts the intake to liters and relabels it as unit 0.
                if(defaultUnit == 0) {
                    waterGoalItem.setWaterIntake(UnitConverter.fluidOuncesToLiters(waterGoalItem.getWaterIntake()));
                } else {
                    waterGoalItem.setWaterIntake(UnitConverter.litersToFluidOunces(waterGoalItem.getWaterIntake()));
                }
                waterGoalItem.setWaterIntakeUnit(defaultUnit);
            }
        }

        TextViewUtils.setDecimal(waterIntakeInput, waterGoalItem.getWaterIntake(), true);
        // The unit value doubles as the spinner position, so its order must match the water_unit
        // array.
        unitSpinner.selectPosition(waterGoalItem.getWaterIntakeUnit());

    }


    @Override
    public void onBackPressed() {
        // The activity closes only if the user confirms discarding through the dialog.
        showDiscardDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WaterGoalActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.add_goal) {

            if (ValidationUtils.validateNotEmpty(getBaseActivity(), waterIntakeInput)) {

                float waterIntake = TextViewUtils.getFloatValue(waterIntakeInput);
                // Written as a negated comparison, so zero, negative values and NaN are all
                // rejected.
                if(!(waterIntake > 0.0f)) {
                    waterIntakeInput.setError(getString(R.string.error_enter_valid_value));
                    return;
                }

                WaterGoalItem waterGoalItem = new WaterGoalItem();
                waterGoalItem.setWaterIntake(TextViewUtils.getFloatValue(waterIntakeInput));
                // The unit is read from the disabled spinner, so it stays whatever loadWaterGoal
                // chose.
                waterGoalItem.setWaterIntakeUnit(unitSpinner.getSelectedPosition());

                Type type = new TypeToken<WaterGoalItem>() {
                }.getType();
                String jsonGoal = new Gson().toJson(waterGoalItem, type);

                // With no previous goal, a new record dated now is inserted.
                if (goalItem == null) {
                    goalItem = new GoalsItem();
                    goalItem.setGoalType(GoalsItem.WATER_INTAKE);
                    goalItem.setDateTime(System.currentTimeMillis());
                    goalItem.setGoalTypeItem(jsonGoal);
                    GoalsTable.insert(goalItem);

                    AnalyticsLogger.logEvent("Add_Item", "Goal", "Water");

                } else {
                    // A goal set earlier today is overwritten, keeping one record per day.
                    if (DateTimeUtils.isToday(goalItem.getDateTime())) {
                        goalItem.setGoalTypeItem(jsonGoal);
                        GoalsTable.updateGoalItem(goalItem);

                        AnalyticsLogger.logEvent("Update_Item", "Goal", "Water");

                    } else {
                        // A goal from an earlier day is kept unchanged, and a fresh record dated
                        // now is added beside it.
                        goalItem = new GoalsItem();
                        goalItem.setGoalType(GoalsItem.WATER_INTAKE);
                        goalItem.setDateTime(System.currentTimeMillis());
                        goalItem.setGoalTypeItem(jsonGoal);
                        GoalsTable.insert(goalItem);

                        AnalyticsLogger.logEvent("Add_Item", "Goal", "Water");
                    }
                }
                // Flag recording that a water goal now exists; RESULT_OK tells the caller that a
                // save happened.
                PreferenceStore.putBoolean("water_goal_set", true);
                setResult(RESULT_OK);
                finish();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_water_goal);
        setupToolbar(R.id.app_toolbar, R.string.label_water_intake, true);
        getBaseActivity().setTitle("Water Intake Goal");
        initViews();
        // Must follow initViews, since it writes into the input and spinner and sets goalItem.
        loadWaterGoal();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutHelper.show(getBaseActivity(), true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start; setting the click listener again replaces the earlier one.
        setListeners();
    }

}
