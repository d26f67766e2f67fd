/*
 * Edits a user's health details in a form (age, gender, weight, height, waist, hip, their units
 * and activity level) and returns them to the caller. The UserDetailsItem being edited comes from
 * a saved instance state, else the "intent_item" extra, else UserDetailsDao. initViews copies its
 * values into the fields. Pressing calculate checks for empty fields, then checks ranges with
 * validateInputs, then saveDetails writes the fields back into the same object. That object is
 * returned under "intent_item" with RESULT_OK. onCreate binds the views and sets the spinner
 * adapters before initViews selects positions, and onStart attaches the click listener.
 */
package com.obdeto.healthplus.tools.health_calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.UserDetailsItem;

import base.AnalyticsLogger;
import base.BaseActivity;

import app.database.UserDetailsDao;

import layout.LayoutHelper;

import app.util.AgeCalculator;
import app.util.TextViewUtils;
import app.util.ValidationUtils;

import app.util2.InputValidator;

public class HealthCalculatorActivity extends BaseActivity {
    InputText ageInput, weightInput, heightInput, waistInput, hipInput;
    Spinner genderSpinner, weightUnitSpinner, heightUnitSpinner, waistUnitSpinner, hipUnitSpinner, activityLevelSpinner;
    FloatingActionButton calculateButton;
    /**
     * The record shown by the form. saveDetails changes this same object and returns it.
     */
    UserDetailsItem userDetails;

    /**
     * Only called once validation has passed. It overwrites every edited field and then ends the
     * screen, so the caller receives the whole updated record.
     */
    private void saveDetails() {
        userDetails.setAge(TextViewUtils.getIntValue(ageInput));
        // Spinner positions are stored as the values, so gender, the units and the activity level
        // are indexes into the string arrays set up in bindViews.
        userDetails.setGender(genderSpinner.getSelectedPosition());
        userDetails.setWeight(TextViewUtils.getFloatValue(weightInput));
        userDetails.setWeightUnit(weightUnitSpinner.getSelectedPosition());
        userDetails.setHeight(TextViewUtils.getFloatValue(heightInput));
        userDetails.setHeightUnit(heightUnitSpinner.getSelectedPosition());
        // Waist and hip are read as whole numbers, while weight and height keep decimals.
        userDetails.setHip(TextViewUtils.getIntValue(hipInput));
        userDetails.setHipUnit(hipUnitSpinner.getSelectedPosition());
        userDetails.setWaist(TextViewUtils.getIntValue(waistInput));
        userDetails.setWaistUnit(waistUnitSpinner.getSelectedPosition());
        userDetails.setActivityLevel(activityLevelSpinner.getSelectedPosition());
        Intent intent = new Intent();
        // Uses the same key as the extra and the saved state in onCreate.
        intent.putExtra("intent_item", userDetails);
        AnalyticsLogger.logEvent("Update_Item", "Health_Calculator", "");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Checks fields in order and stops at the first failure. It marks that field with an error and
     * scrolls it into view, so only one error is shown per press.
     */
    private boolean validateInputs() {
        // An age of 4 fails and an age of 5 passes. There is no upper limit here.
        if (TextViewUtils.getIntValue(ageInput) < 5) {
            ageInput.setError(getString(R.string.error_enter_valid_value));
            ValidationUtils.scrollToViewOnPost(findViewById(R.id.root_scroll_view), ageInput);
            return false;
        }
        if (!InputValidator.isValidBarWeight(weightInput, weightUnitSpinner)) {
            weightInput.setError(getString(R.string.error_enter_valid_value));
            ValidationUtils.scrollToViewOnPost(findViewById(R.id.root_scroll_view), weightInput);
            return false;
        }
        if (!InputValidator.isValidWeight(heightInput, heightUnitSpinner)) {
            heightInput.setError(getString(R.string.error_enter_valid_value));
            ValidationUtils.scrollToViewOnPost(findViewById(R.id.root_scroll_view), heightInput);
            return false;
        }
        if (!InputValidator.isValidOptionalGoalWeight(waistInput, waistUnitSpinner, false)) {
            waistInput.setError(getString(R.string.error_enter_valid_value));
            ValidationUtils.scrollToViewOnPost(findViewById(R.id.root_scroll_view), waistInput);
            return false;
        }
        if (!InputValidator.isValidOptionalWeight(hipInput, hipUnitSpinner, false)) {
            hipInput.setError(getString(R.string.error_enter_valid_value));
            ValidationUtils.scrollToViewOnPost(findViewById(R.id.root_scroll_view), hipInput);
            return false;
        }
        return true;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Age is checked first, with its own "enter the field" message, because
                // validateNotEmpty below only covers the four measurement fields.
                if (TextViewUtils.isBlank(ageInput.getText().toString())) {
                    ageInput.setError(getString(R.string.error_enter_the_field));
                    ValidationUtils.scrollToViewOnPost(findViewById(R.id.root_scroll_view), ageInput);
                    return;
                }
                // Empty fields are handled by validateNotEmpty itself. This method only stops when
                // it returns false.
                if (!ValidationUtils.validateNotEmpty(getBaseActivity(), weightInput, heightInput, waistInput, hipInput)) {
                    return;
                }
                // Range checks run only after every field has text, so validateInputs never parses
                // a blank field.
                if (!validateInputs()) {
                    return;
                }
                saveDetails();
            }
        });
    }

    @Override
    public void bindViews() {
        super.bindViews();
        ageInput = (InputText) findViewById(R.id.age);
        genderSpinner = (Spinner) findViewById(R.id.gender);
        weightInput = (InputText) findViewById(R.id.weight);
        heightInput = (InputText) findViewById(R.id.height);
        waistInput = (InputText) findViewById(R.id.waist);
        hipInput = (InputText) findViewById(R.id.hip);
        weightUnitSpinner = (Spinner) findViewById(R.id.weight_unit);
        heightUnitSpinner = (Spinner) findViewById(R.id.height_unit);
        waistUnitSpinner = (Spinner) findViewById(R.id.waist_unit);
        hipUnitSpinner = (Spinner) findViewById(R.id.hip_unit);
        activityLevelSpinner = (Spinner) findViewById(R.id.activity_level);
        calculateButton = (FloatingActionButton) findViewById(R.id.calculate_health);
        // Each adapter's array order defines what a stored position means. Reordering an array
        // changes how saved positions are read.
        ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(this, R.array.gender, R.layout.row_simple_spinner_item);
        ArrayAdapter<CharSequence> weightUnitAdapter = ArrayAdapter.createFromResource(this, R.array.weight_unit, R.layout.row_simple_spinner_item);
        ArrayAdapter<CharSequence> heightUnitAdapter = ArrayAdapter.createFromResource(this, R.array.height_unit, R.layout.row_simple_spinner_item);
        ArrayAdapter<CharSequence> waistUnitAdapter = ArrayAdapter.createFromResource(this, R.array.waist_hip_unit, R.layout.row_simple_spinner_item);
        ArrayAdapter<CharSequence> activityLevelAdapter = ArrayAdapter.createFromResource(this, R.array.activity_level, R.layout.row_simple_spinner_item);

        genderSpinner.setAdapter(genderAdapter);
        weightUnitSpinner.setAdapter(weightUnitAdapter);
        heightUnitSpinner.setAdapter(heightUnitAdapter);
        waistUnitSpinner.setAdapter(waistUnitAdapter);
        // Hip reuses the waist adapter, so both spinners offer the same waist_hip_unit options in
        // the same order.
        hipUnitSpinner.setAdapter(waistUnitAdapter);
        activityLevelSpinner.setAdapter(activityLevelAdapter);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Falls back to the stored details only when neither the intent nor the saved state
        // supplied a record.
        if (userDetails == null) {
            userDetails = UserDetailsDao.getUserDetails();
        }
        genderSpinner.selectPosition(userDetails.getGender());
        // The age shown is derived from the date of birth. saveDetails stores the typed age with
        // setAge and does not change the date of birth.
        TextViewUtils.setIntText(ageInput, AgeCalculator.getAgeInYears(userDetails.getDateOfBirth()));
        TextViewUtils.setOneDecimal(weightInput, userDetails.getWeight());
        TextViewUtils.setOneDecimal(heightInput, userDetails.getHeight());
        // A waist or hip of 0 or less leaves the field empty instead of showing 0.
        if (userDetails.getWaist() > 0) {
            TextViewUtils.setIntText(waistInput, userDetails.getWaist());
        }
        if (userDetails.getHip() > 0) {
            TextViewUtils.setIntText(hipInput, userDetails.getHip());
        }
        // Positions are selected after bindViews has set the adapters, because they refer to rows
        // of those arrays.
        weightUnitSpinner.selectPosition(userDetails.getWeightUnit());
        heightUnitSpinner.selectPosition(userDetails.getHeightUnit());
        hipUnitSpinner.selectPosition(userDetails.getHipUnit());
        waistUnitSpinner.selectPosition(userDetails.getWaistUnit());
        activityLevelSpinner.selectPosition(userDetails.getActivityLevel());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_health_calculator);
        setupToolbar(R.id.app_toolbar, R.string.title_edit_values,true);
        // The intent's record may be null, in which case initViews loads it from UserDetailsDao.
        userDetails = getIntent().getParcelableExtra("intent_item");
        // A saved instance state takes precedence over the launching intent
        if (savedInstanceState != null) {
            // The state only holds this key after onSaveInstanceState has run.
            if (savedInstanceState.containsKey("intent_item")) {
                userDetails = savedInstanceState.getParcelable("intent_item");
            }
        }
        bindViews();
        initViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutHelper.show(getBaseActivity(), true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves userDetails as last loaded or saved. Typed values are only copied into it by
        // saveDetails, so unsaved edits are not part of this record.
        outState.putParcelable("intent_item", userDetails);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The click listener is attached here, after onCreate has bound calculateButton and the
        // input fields it reads.
        initListeners();
    }
}
