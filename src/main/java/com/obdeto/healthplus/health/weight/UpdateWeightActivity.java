/*
 * Lets the user edit one saved weight entry. loadData takes the entry from saved state or the
 * launching intent and shows its weight and previous weight in the default weight unit. It also
 * fills BMI, fat, muscle, ideal weight, percentage change, tags and the stored goal variation.
 * Moving the scale or switching the unit rewrites the inputs and calls updateMetrics, which
 * recomputes the derived figures from cached user details and recomputes or zeroes goalVariation.
 * Saving runs updateMetrics again, writes the inputs into the entry, persists it and syncs it to
 * Google Fit. The menu deletes the entry while other records remain.
 */
package com.obdeto.healthplus.health.weight;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import base.AnalyticsLogger;
import base.BaseActivity;

import calculator.HealthCalculator;

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.widgets.advanced.ScaleView;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.layout.ChipLayout;
import com.android.droidinfinity.commonutilities.widgets.layout.DateTimeLayout;
import com.android.droidinfinity.commonutilities.widgets.layout.NestedScrollLayout;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.GoalsItem;
import com.obdeto.healthplus.model.HealthCalculatorItem;
import com.obdeto.healthplus.model.UserDetailsItem;
import com.obdeto.healthplus.model.WeightTrackerItem;
import com.obdeto.healthplus.model.sub_model.WeightGoalItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;

import app.database.GoalsTable;
import app.database.UserDetailsDao;
import app.database.WeightTrackerDao;

import app.dialog.SimpleDialogBuilder;

import app.rating.DropdownSpinner;

import app.googlefit.GoogleFitSync;

import app.util2.InputValidator;
import app.util2.UnitConverter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import preferences.PreferenceStore;


import app.tags2.TagChips;

import layout.LayoutHelper;

import app.util.TextViewUtils;

/**
 * Handles its own clicks and the new-weight unit spinner's selections; setupListeners, which
 * onStart calls, registers it for both.
 */
public class UpdateWeightActivity extends BaseActivity implements View.OnClickListener,
        DropdownSpinner.OnEntrySelectedListener {
    /**
     * Static and shared by every instance, but onPostCreate sets it from the shown unit. While
     * it is true, picking index 0 is a no-op; while false, picking index 1 is. It flips after each
     * real conversion.
     */
    private static boolean isUnitSwapped = true;
    LabelInputView bmiView;
    ChipLayout chipLayout;
    DateTimeLayout dateTimeLayout;
    LabelInputView fatMassView;
    LabelInputView idealWeightView;
    LabelInputView muscleView;
    Spinner newWeightUnitSpinner;
    InputText newWeightInput;
    InputText notesInput;
    LabelInputView percentageChangeView;
    Spinner previousWeightUnitSpinner;
    InputText previousWeightInput;
    ScaleView scaleView;
    FloatingActionButton updateWeightButton;
    LabelInputView variationFromGoalView;
    /**
     * The entry being edited: restored from saved state or read from the intent in loadData, then
     * filled from the inputs and saved on confirm.
     */
    WeightTrackerItem weightItem;
    /**
     * Cache filled by getUserDetails; it stays null until that call finds a record, and the save
     * path touches user details only when it is set.
     */
    UserDetailsItem userDetails;
    /**
     * Chips restored from saved state, or parsed from the entry's JSON in loadData when none were
     * restored.
     */
    ArrayList<ChipItem> tags;
    /**
     * Goal parsed from the latest goal found for the entry's date; while it is null, updateMetrics
     * reports that no goal is set.
     */
    WeightGoalItem goalItem;
    /**
     * Percentage distance from the goal that save writes into the entry; loaded from the entry,
     * recomputed by calculateGoalVariation, or set to 0.
     */
    float goalVariation;

    /**
     * Without a goal it returns at once, leaving goalVariation and its view untouched; otherwise
     * it writes the result into both.
     */
    public void calculateGoalVariation() {
        if (goalItem == null) {
            return;
        }
        float goalWeight = goalItem.getGoalWeight();
        float currentWeight = TextViewUtils.getFloatValue(newWeightInput);
        int currentWeightUnit = newWeightUnitSpinner.getSelectedPosition();
        int goalWeightUnit = goalItem.getWeightUnit();
        // Bring both weights into the default weight unit before comparing them
        if (PreferenceStore.getInt("default_weight_unit", 0) == 0) {
            if (goalWeightUnit == 1) {
                goalWeight = UnitConverter.lbToKg(goalWeight);
            }
            if (currentWeightUnit == 1) {
                currentWeight = UnitConverter.lbToKg(currentWeight);
            }
        } else {
            if (goalWeightUnit == 0) {
                goalWeight = UnitConverter.kgToLb(goalWeight);
            }
            if (currentWeightUnit == 0) {
                currentWeight = UnitConverter.kgToLb(currentWeight);
            }
        }
        // Both branches divide the larger weight by the smaller, so for positive weights the
        // result is never below 0 and does not show which side of the goal the weight is on. At
        // equality both give 1. Example: goal 70 kg and current 77 kg gives 77 / 70 = 1.1, then
        // 10.0 %; current 63 kg gives 70 / 63 ≈ 1.111, then 11.1 %. A current weight of 0 divides
        // by zero and yields Infinity.
        if (PreferenceStore.getInt("weight_goal_type", GoalsItem.WEIGHT_LOSS) == GoalsItem.WEIGHT_LOSS) {
            if (currentWeight > goalWeight) {
                goalVariation = currentWeight / goalWeight;
            } else {
                goalVariation = goalWeight / currentWeight;
            }
        } else {
            if (currentWeight >= goalWeight) {
                goalVariation = currentWeight / goalWeight;
            } else {
                goalVariation = goalWeight / currentWeight;
            }
        }
        // Ratio turned into a percentage difference from the goal
        goalVariation = (goalVariation * 100) - 100;
        TextViewUtils.setOneDecimal(variationFromGoalView, goalVariation);
        // The percent sign is appended to the formatted text only; save reads goalVariation, not
        // this text.
        variationFromGoalView.setText(variationFromGoalView.getText() + " %");
    }

    /**
     * Queries the DAO only while the cache is null, so a null result is looked up again on the
     * next call.
     */
    private UserDetailsItem getUserDetails() {
        if (userDetails != null) {
            return userDetails;
        }
        return userDetails = UserDetailsDao.getUserDetails();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        // Each scale move scrolls to the top, copies the value into the new weight input with one
        // decimal and recomputes every derived figure from it.
        scaleView.setOnValueChangeListener(new ScaleView.OnValueChangeListener() {
            @Override
            public void onValueChanged(float value) {
                ((NestedScrollLayout) findViewById(R.id.root_scroll_view)).smoothScrollTo(0, 0);
                TextViewUtils.setOneDecimal(newWeightInput, value);
                refresh(UpdateWeightActivity.this);
            }
        });
        // Only the new-weight spinner reports selections; the previous-weight spinner is moved
        // from onEntrySelected.
        newWeightUnitSpinner.setOnEntrySelectedListener(this);
        // The placeholder and the chip layout both open the tag dialog; the three metric views
        // open info dialogs.
        findViewById(R.id.placeholder).setOnClickListener(this);
        chipLayout.setOnClickListener(this);
        updateWeightButton.setOnClickListener(this);
        bmiView.setOnClickListener(this);
        fatMassView.setOnClickListener(this);
        idealWeightView.setOnClickListener(this);
    }

    /**
     * Opens the tag picker seeded with the current chips and replaces the chip layout's contents
     * with whatever it returns.
     */
    private void loadTagChips() {
        TagChips.showSelectTagDialog(this, R.id.navigation_weight_tracker,
                chipLayout.getChips(), new TagChips.OnTagsSelectedListener() {
                    @Override
                    public void onTagsSelected(ArrayList chipItems) {
                        // INVISIBLE rather than GONE keeps the chip area's space when no tags are
                        // chosen.
                        if (chipItems.size() > 0) {
                            chipLayout.setVisibility(View.VISIBLE);
                        } else {
                            chipLayout.setVisibility(View.INVISIBLE);
                        }
                        // Clearing first makes the new selection replace the earlier chips instead
                        // of adding to them.
                        chipLayout.clearChips();
                        for (Object item : chipItems) {
                            chipLayout.addChip((ChipItem) item);
                        }
                        chipLayout.layoutChips();
                    }
                });
    }

    @Override
    public void initializeViews() {
        super.initializeViews();
        scaleView = (ScaleView) findViewById(R.id.weight_scale);
        // The scale's unit label comes from the default weight unit, the same index loadData
        // selects in both spinners.
        scaleView.setUnitText(getResources()
                .getStringArray(R.array.weight_unit)[PreferenceStore.getInt("default_weight_unit",
                0)]);
        newWeightInput = (InputText) findViewById(R.id.new_weight);
        previousWeightInput = (InputText) findViewById(R.id.previous_weight);
        newWeightUnitSpinner = (Spinner) findViewById(R.id.new_weight_unit);
        previousWeightUnitSpinner = (Spinner) findViewById(R.id.previous_weight_unit);
        dateTimeLayout = (DateTimeLayout) findViewById(R.id.date_time);
        dateTimeLayout.setDialogs(this);
        // The date and time are shown but not editable here; updateMetrics still reads them to
        // compare against the goal date.
        dateTimeLayout.setEnabled(false);

        bmiView = (LabelInputView) findViewById(R.id.bmi);
        fatMassView = (LabelInputView) findViewById(R.id.fat_mass);
        muscleView = (LabelInputView) findViewById(R.id.muscle);
        idealWeightView = (LabelInputView) findViewById(R.id.ideal_weight);
        percentageChangeView = (LabelInputView) findViewById(R.id.percentage_change);
        variationFromGoalView = (LabelInputView) findViewById(R.id.variation_from_goal);

        chipLayout = (ChipLayout) findViewById(R.id.chip_view);
        notesInput = (InputText) findViewById(R.id.notes);

        updateWeightButton = (FloatingActionButton) findViewById(R.id.update_weight);

        newWeightUnitSpinner.setEntriesFromResource(R.array.weight_unit);
        previousWeightUnitSpinner.setEntriesFromResource(R.array.weight_unit);
        // Both unit spinners are disabled; loadData sets their position from the default unit.
        newWeightUnitSpinner.setEnabled(false);
        previousWeightUnitSpinner.setEnabled(false);
        fatMassView.setLabel(getString(R.string.label_body_fat) + " " +
                getString(R.string.label_percentage_1));
    }

    @Override
    public void onBackPressed() {
        // Back leaves only after the discard dialog is confirmed; otherwise the activity stays
        // open.
        showDiscardDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateWeightActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.update_weight) {
            // Without a scale view the activity closes without saving anything.
            if (scaleView == null) {
                finish();
                return;
            }
            // Validation checks the input together with its unit spinner; a failure marks the
            // input and stops before anything is written.
            if (!InputValidator.isValidBarWeight(newWeightInput, newWeightUnitSpinner)) {
                newWeightInput.setError(getString(R.string.error_enter_valid_value));
                return;
            }
            // Tags stay null when no chips are chosen; otherwise they are serialized as a JSON
            // list of ChipItem, the form loadData parses back.
            String tags = null;
            if (chipLayout.getChips().size() > 0) {
                ArrayList<ChipItem> data = chipLayout.getChips();
                Type type = new TypeToken<List<ChipItem>>() {
                }.getType();
                Gson converter = new Gson();
                tags = converter.toJson(data, type);
            }
            // A weight typed into the field has not moved the scale: the figures are worked out
            // from it here.
            updateMetrics();
            // Weight and unit are saved as displayed, so an entry stored in the other unit is
            // written back in the unit the spinner shows.
            weightItem.setWeight(TextViewUtils.getFloatValue(newWeightInput));
            weightItem.setWeightUnit(newWeightUnitSpinner.getSelectedPosition());
            weightItem.setPreviousWeight(TextViewUtils.getFloatValue(previousWeightInput));
            // BMI and fat mass come from the views updateMetrics has just filled, not from a
            // separate calculation.
            weightItem.setBodyMassIndex(TextViewUtils.getFloatValue(bmiView));
            weightItem.setFatMass(TextViewUtils.getFloatValue(fatMassView));
            // Saves the variation updateMetrics has just shown: a recomputed one, or 0 when no
            // goal applies.
            weightItem.setVariationFromGoalPercent(goalVariation);
            weightItem.setNotes(TextViewUtils.getTextString(notesInput));
            weightItem.setTags(tags);
            WeightTrackerDao.update(weightItem);

            // When the cached user record points at this entry, the profile weight and the stored
            // weight preferences follow the edit.
            if (userDetails != null && userDetails.getWeightId() == weightItem.getId()) {
                UserDetailsDao.updateWeight(weightItem);
                PreferenceStore.putFloat("weight", weightItem.getWeight());
                PreferenceStore.putInt("weight_unit", weightItem.getWeightUnit());
            }
            // Google Fit sync and analytics run after the local save, and RESULT_OK is set before
            // finishing so the caller can tell an update happened.
            GoogleFitSync.syncWeightSession(this, weightItem);
            AnalyticsLogger.logEvent("Update_Item", "Weight", "");
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.placeholder || id == R.id.chip_view) {
            loadTagChips();
        } else if (id == R.id.bmi) {
            // Each info dialog is kept in the inherited dialog field.
            dialog = SimpleDialogBuilder.showTitledAlert(getBaseActivity(), getString(R.string.info_bmi_1),
                    getString(R.string.info_bmi_2));
        } else if (id == R.id.fat_mass) {
            dialog = SimpleDialogBuilder.showTitledAlert(getBaseActivity(), getString(R.string.info_body_fat_1),
                    getString(R.string.info_body_fat_2));
        } else if (id == R.id.ideal_weight) {
            dialog = SimpleDialogBuilder.showTitledAlert(getBaseActivity(), getString(R.string.info_ideal_weight_1),
                    getString(R.string.info_ideal_weight_2));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_update_weight);
        setupToolbar(R.id.app_toolbar, R.string.title_update_weight, true);
        getBaseActivity().setScreenName("Update Weight");

        // Saved state brings back the entry and the chips chosen before recreation; both must be
        // set before loadData, which reads the intent and the entry's JSON tags only when they are
        // null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ss.key_intent_item")) {
                weightItem = savedInstanceState.getParcelable("ss.key_intent_item");
            }
            if (savedInstanceState.containsKey("ss.key.tags")) {
                tags = savedInstanceState.getParcelableArrayList("ss.key.tags");
            }
        }
        // Views must exist before loadData fills them; listeners are attached later, in onStart.
        initializeViews();
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // Deleting needs at least two records, so one still remains afterwards for getLatest
            // to return.
            if (WeightTrackerDao.count() > 1) {
                dialog = SimpleDialogBuilder.confirmDelete(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After the delete, the latest remaining record supplies the weight and
                        // unit kept in preferences and is passed to Google Fit.
                        WeightTrackerDao.deleteById(weightItem.getId());
                        WeightTrackerItem item = WeightTrackerDao.getLatest();

                        PreferenceStore.putFloat("weight", item.getWeight());
                        PreferenceStore.putInt("weight_unit", item.getWeightUnit());
                        GoogleFitSync.readWeight(getBaseActivity(), item);
                        AnalyticsLogger.logEvent("Delete_Item", "Weight", "");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            } else {
                SimpleDialogBuilder.showMessage(this, getString(R.string.error_min_weight_record));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after any restored unit, so the flag matches the unit the values are shown in.
        isUnitSwapped = newWeightUnitSpinner.getSelectedPosition() == 0;
        LayoutHelper.show(getBaseActivity(), true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Current chips are copied into tags first, so a recreated activity shows them instead of
        // the tags stored in the entry.
        tags = chipLayout.getChips();
        outState.putParcelable("ss.key_intent_item", weightItem);
        outState.putParcelableArrayList("ss.key.tags", tags);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are attached on every start, after onCreate has filled the views.
        setupListeners();
    }

    /**
     * Handles unit changes on the new-weight spinner only: it converts both weight inputs, mirrors
     * the unit on the previous-weight spinner and the scale, then recomputes the metrics.
     */
    @Override
    public void onEntrySelected(View view, int index) {
        if (view.getId() == R.id.new_weight_unit) {
            // The scale is synced to the current input before the no-op check, so even a repeated
            // pick realigns it.
            scaleView.setValue(TextViewUtils.getFloatValue(newWeightInput));
            // Example: while index 0 is shown the flag is true; picking 1 converts both inputs
            // from kg to lb and flips the flag to false, so picking 1 again returns here.
            if ((isUnitSwapped && index == 0) ||
                    (!isUnitSwapped && index == 1)) {
                return;
            }
            String[] weightUnits = getResources().getStringArray(R.array.weight_unit);
            previousWeightUnitSpinner.selectPosition(index);
            // Each conversion starts from the inputs' current text, so it converts the displayed
            // figure, and the two inputs are converted independently.
            if (index == 0) {
                TextViewUtils.setOneDecimal(newWeightInput,
                        UnitConverter.lbToKg(TextViewUtils.getFloatValue(newWeightInput)));
                TextViewUtils.setOneDecimal(previousWeightInput,
                        UnitConverter.lbToKg(TextViewUtils.getFloatValue(previousWeightInput)));
            } else {
                TextViewUtils.setOneDecimal(newWeightInput,
                        UnitConverter.kgToLb(TextViewUtils.getFloatValue(newWeightInput)));
                TextViewUtils.setOneDecimal(previousWeightInput,
                        UnitConverter.kgToLb(TextViewUtils.getFloatValue(previousWeightInput)));
            }
            // The scale is set again from the converted input so it shows the number in the new
            // unit.
            scaleView.setValue(TextViewUtils.getFloatValue(newWeightInput));
            scaleView.setUnitText(weightUnits[index]);
            updateMetrics();
            // The flag flips last, after the metrics have been recomputed in the new unit.
            isUnitSwapped = !isUnitSwapped;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        if (scaleView != null) {
            if (weightItem != null) {
                // For a restored entry, the scale is set after layout from whatever the input then
                // holds.
                scaleView.post(new Runnable() {
                    @Override
                    public void run() {
                        scaleView.setValue(TextViewUtils.getFloatValue(newWeightInput));
                    }
                });
            }
            if (weightItem == null) {
                weightItem = getIntent().getParcelableExtra("intent_item");
            }
            if (weightItem != null) {
                // Both spinners show the default unit, and the stored weights are converted only
                // when the entry was saved in the other unit. Example: with index 0 as the
                // default, an entry saved with unit 1 has both weights converted through lbToKg.
                int currentUnit = PreferenceStore.getInt("default_weight_unit", 0);
                previousWeightUnitSpinner.selectPosition(currentUnit);
                newWeightUnitSpinner.selectPosition(currentUnit);
                if (currentUnit != weightItem.getWeightUnit()) {
                    if (currentUnit == 0) {
                        TextViewUtils.setOneDecimal(newWeightInput, UnitConverter.lbToKg(weightItem.getWeight()));
                        TextViewUtils.setOneDecimal(previousWeightInput, UnitConverter.lbToKg(weightItem.getPreviousWeight()));
                    } else {
                        TextViewUtils.setOneDecimal(newWeightInput, UnitConverter.kgToLb(weightItem.getWeight()));
                        TextViewUtils.setOneDecimal(previousWeightInput, UnitConverter.kgToLb(weightItem.getPreviousWeight()));
                    }
                } else {
                    TextViewUtils.setOneDecimal(newWeightInput, weightItem.getWeight());
                    TextViewUtils.setOneDecimal(previousWeightInput, weightItem.getPreviousWeight());
                }

                // A previous weight that is not above 0, including NaN, hides the previous-weight
                // input and its unit.
                if (!(weightItem.getPreviousWeight() > 0.0F)) {
                    previousWeightInput.setVisibility(View.GONE);
                    previousWeightUnitSpinner.setVisibility(View.GONE);
                }
                dateTimeLayout.setDateTimeMillis(weightItem.getDateTime());

                scaleView.setValueNotify(TextViewUtils.getFloatValue(newWeightInput));
                TextViewUtils.setOneDecimal(bmiView, weightItem.getBodyMassIndex());
                TextViewUtils.setOneDecimal(fatMassView, weightItem.getFatMass());

                // Percentage change uses the displayed, converted values, so both sides are in the
                // same unit.
                if (weightItem.getPreviousWeight() > 0.0F) {
                    float percentage = HealthCalculator.calculatePercentageChange(
                            TextViewUtils.getFloatValue(newWeightInput),
                            TextViewUtils.getFloatValue(previousWeightInput));
                    TextViewUtils.setOneDecimal(percentageChangeView, percentage);
                    percentageChangeView.setText(percentageChangeView.getText().toString() + " %");
                } else {
                    percentageChangeView.setText(getString(R.string.string_placeholder) + " %");
                }

                try {
                    // A null user record throws here and lands in the catch, after which loadData
                    // goes on to tags and the goal.
                    UserDetailsItem user = getUserDetails();
                    // The calculator is fed the stored weight and unit, not the displayed ones.
                    user.setWeight(weightItem.getWeight());
                    user.setWeightUnit(weightItem.getWeightUnit());
                    String[] weightUnits = getResources().getStringArray(R.array.weight_unit);

                    ArrayList<HealthCalculatorItem> items = HealthCalculator.calculate(user);
                    // A null result leaves loadData entirely, so tags and goal variation are not
                    // shown in that case.
                    if (items == null) {
                        return;
                    }
                    // Results 4 and 1 are shown as muscle and ideal weight; they are treated as
                    // kilograms and converted when the spinner is on index 1.
                    if (newWeightUnitSpinner.getSelectedPosition() == 0) {
                        TextViewUtils.setOneDecimal(muscleView,
                                items.get(4).getValue());
                        TextViewUtils.setOneDecimal(idealWeightView,
                                items.get(1).getValue());
                    } else {
                        TextViewUtils.setOneDecimal(muscleView,
                                UnitConverter.kgToLb(items.get(4).getValue()));
                        TextViewUtils.setOneDecimal(idealWeightView,
                                UnitConverter.kgToLb(items.get(1).getValue()));
                    }
                    muscleView.setText(muscleView.getText().toString() + " " +
                            weightUnits[newWeightUnitSpinner.getSelectedPosition()]);
                    idealWeightView.setText(idealWeightView.getText().toString() + " " +
                            weightUnits[newWeightUnitSpinner.getSelectedPosition()]);
                    // Fat mass was already set from the entry above; only the percent sign is
                    // added here.
                    fatMassView.setText(fatMassView.getText().toString() + " %");
                } catch (Exception e) {
                    // Any exception from this block, not only a null record, is logged with the
                    // same message.
                    FirebaseCrashlytics.getInstance().log("User Details is Null");
                    AnalyticsLogger.logException(e);
                }

                // Chips restored from saved state take precedence over the entry's stored JSON;
                // Gson returns null for a null string, which leads to the hidden-chips branch
                // below.
                if (tags == null) {
                    Gson converter = new Gson();
                    Type type = new TypeToken<List<ChipItem>>() {
                    }.getType();
                    tags = converter.fromJson(weightItem.getTags(), type);
                }
                if (tags != null && tags.size() > 0) {
                    chipLayout.clearChips();
                    for (ChipItem item : tags) {
                        chipLayout.addChip(item);
                    }
                    chipLayout.layoutChips();
                    chipLayout.setVisibility(View.VISIBLE);
                } else {
                    chipLayout.setVisibility(View.INVISIBLE);
                }
                // The goal is looked up by the weight goal type preference and the entry's date
                // and time.
                GoalsItem goalsItem = GoalsTable.getLatestGoal(
                        PreferenceStore.getInt("weight_goal_type", GoalsItem.WEIGHT_LOSS),
                        weightItem.getDateTime());
                if (goalsItem != null) {
                    Type type = new TypeToken<WeightGoalItem>() {
                    }.getType();
                    goalItem = new Gson().fromJson(goalsItem.getGoalTypeItem(), type);
                    // The saved variation is shown as stored, not recomputed; updateMetrics
                    // replaces it on the next change or at save.
                    goalVariation = weightItem.getVariationFromGoalPercent();
                    TextViewUtils.setOneDecimal(variationFromGoalView, goalVariation);
                    variationFromGoalView.setText(variationFromGoalView.getText() + " %");
                } else {
                    // goalItem is left unset here, so every later updateMetrics also yields 0 and
                    // the no-goal text.
                    goalVariation = 0.0F;
                    variationFromGoalView.setText(R.string.error_goal_not_set);
                }
            }
        }
    }

    /**
     * Static entry point the scale listener uses to rerun updateMetrics on the given activity.
     */
    static void refresh(UpdateWeightActivity context) {
        context.updateMetrics();
    }

    /**
     * Recomputes BMI, fat, muscle, ideal weight, percentage change and goal variation from the
     * current input and unit; scale moves, unit swaps and save all call it.
     */
    private void updateMetrics() {
        float currentWeight = TextViewUtils.getFloatValue(newWeightInput);
        int currentWeightUnit = newWeightUnitSpinner.getSelectedPosition();
        UserDetailsItem user = getUserDetails();
        // Without user details nothing is recomputed and goalVariation keeps its previous value,
        // which save then writes.
        if (user == null) {
            return;
        }
        // The cached user record takes the displayed weight and unit, so each call starts from the
        // latest input.
        user.setWeight(currentWeight);
        user.setWeightUnit(currentWeightUnit);
        ArrayList<HealthCalculatorItem> items = HealthCalculator.calculate(user);
        if (items == null) {
            return;
        }
        // Results 0 and 2 are shown as BMI and body fat, with no unit conversion.
        TextViewUtils.setOneDecimal(bmiView, items.get(0).getValue());
        TextViewUtils.setOneDecimal(fatMassView,
                items.get(2).getValue());

        // Tested on the entry's previous weight, the same test loadData uses to hide that input.
        if (weightItem.getPreviousWeight() > 0) {
            float percentage = HealthCalculator.calculatePercentageChange(currentWeight,
                    TextViewUtils.getFloatValue(previousWeightInput));
            TextViewUtils.setOneDecimal(percentageChangeView, percentage);
            percentageChangeView.setText(percentageChangeView.getText().toString() + " %");
        } else {
            percentageChangeView.setText(getString(R.string.string_placeholder) + " %");
        }
        String[] weightUnits = getResources().getStringArray(R.array.weight_unit);

        // Example: on index 1, an ideal weight the calculator returns in kg is converted to lb
        // before the unit label is appended.
        if (currentWeightUnit == 0) {
            TextViewUtils.setOneDecimal(muscleView,
                    items.get(4).getValue());
            TextViewUtils.setOneDecimal(idealWeightView,
                    items.get(1).getValue());
        } else {
            TextViewUtils.setOneDecimal(muscleView,
                    UnitConverter.kgToLb(items.get(4).getValue()));
            TextViewUtils.setOneDecimal(idealWeightView,
                    UnitConverter.kgToLb(items.get(1).getValue()));
        }
        muscleView.setText(muscleView.getText().toString() + " " + weightUnits[currentWeightUnit]);
        idealWeightView.setText(idealWeightView.getText().toString() + " " + weightUnits[currentWeightUnit]);
        fatMassView.setText(fatMassView.getText().toString() + " %");
        // Goal variation is recomputed only when a goal exists, the weight goal preference is set
        // and the entry's date is not after the goal date; otherwise it is 0 and the view says no
        // goal is set.
        if (goalItem != null && PreferenceStore.getBoolean("weight_goal_set", false)) {
            if (dateTimeLayout.getSelectedDateTime().getTimeInMillis() <= goalItem.getGoalDate()) {
                calculateGoalVariation();
            } else {
                goalVariation = 0.0F;
                variationFromGoalView.setText(R.string.error_goal_not_set);
            }
        } else {
            goalVariation = 0.0F;
            variationFromGoalView.setText(R.string.error_goal_not_set);
        }
    }
}
