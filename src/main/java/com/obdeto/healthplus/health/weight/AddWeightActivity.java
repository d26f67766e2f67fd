/*
 * Records a new body-weight entry: the user sets a weight on a swipe scale or types it, picks a
 * unit, date, tags and notes, and sees derived body figures and progress toward a weight goal
 * before saving. onCreate runs initViews and then initData, which fills the previous weight and
 * the goal for the selected date; onStart attaches the listeners afterwards. Any weight, unit or
 * date change goes back through updateHealthIndicators, which refreshes the derived views and the
 * goal variation. Saving reads those views back into a WeightTrackerItem, stores it and writes the
 * new weight and unit to preferences for the next visit, then checks the goal and finishes.
 */
package com.obdeto.healthplus.health.weight;

import app.rating.DropdownSpinner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import app.dialog.SimpleDialogBuilder;
import app.tags2.TagChips;
import app.ui.TipBuilder;
import app.ui2.AppWidget;
import app.util.RandomUtils;
import app.util.TextViewUtils;
import app.util2.InputValidator;
import app.util2.UnitConverter;
import app.googlefit.GoogleFitSync;
import app.datetime.widget.DateTimeView;
import app.database.GoalsTable;
import app.database.UserDetailsDao;
import app.database.WeightTrackerDao;
import calculator.HealthCalculator;
import preferences.PreferenceStore;
import com.google.gson.Gson;
import layout.LayoutHelper;
import base.AnalyticsLogger;
import base.BaseActivity;
import tutorial.TutorialHelper;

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
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddWeightActivity extends BaseActivity implements View.OnClickListener, DropdownSpinner.OnEntrySelectedListener {

    // Tracks which unit the entered values are currently shown in, so a reselection does not convert twice
    private static boolean unitToggle = true;
    /**
     * Swipe scale whose value is copied into newWeightInput. It is also set from that input
     * whenever the unit changes.
     */
    ScaleView weightScale;
    InputText newWeightInput;
    /**
     * Weight from the last save (preference "weight"), shown in the current unit; read for the
     * percentage change and stored as the previous weight.
     */
    InputText previousWeightInput;
    InputText notesInput;
    Spinner newWeightUnitSpinner;
    /**
     * Disabled in initViews and only moved by onEntrySelected, so it always mirrors the new-weight
     * unit.
     */
    Spinner previousWeightUnitSpinner;
    DateTimeLayout dateTimeLayout;
    ChipLayout tagsLayout;
    TutorialHelper swipeTip;
    LabelInputView bmiView;
    LabelInputView fatMassView;
    LabelInputView muscleView;
    LabelInputView idealWeightView;
    LabelInputView percentageChangeView;
    LabelInputView variationFromGoalView;
    FloatingActionButton addWeightButton;
    /**
     * Cached user profile from getUserDetails; updateHealthIndicators overwrites its weight and
     * unit on every recalculation.
     */
    UserDetailsItem userDetails;
    /**
     * Chips restored from saved state in onCreate and shown by initData; reassigned from the chip
     * layout when state is saved.
     */
    ArrayList tags;
    /**
     * Goal parsed from the latest goal row for the selected date; null when there is none, which
     * disables the variation figure.
     */
    WeightGoalItem weightGoal;
    final String weightDataKey = "weight_data";
    final String weightUnitKey = "weight_unit";
    /**
     * Last computed distance from the goal as a percentage over or under it; 0 when no goal
     * applies. It is stored with the entry on save.
     */
    float variationFromGoalPercent = 0;

    /**
     * Static entry point used by the scale listener to rerun the calculation on the given
     * activity.
     */
    static void recalculateFromScale(AddWeightActivity activity) {
        activity.updateHealthIndicators();
    }

    /**
     * Pushes the typed weight and selected unit into the cached profile and runs HealthCalculator
     * on it. The result list is read by index: 0 fills BMI, 2 fat mass, 4 muscle and 1 ideal
     * weight. For unit position 0 the muscle and ideal values are shown as returned; any other
     * position passes them through kgToLb first. Any exception, for example a null profile, is
     * swallowed and leaves the views as they were.
     */
    private void updateHealthIndicators() {
        try {
            float weight = TextViewUtils.getFloatValue(newWeightInput);
            int unit = newWeightUnitSpinner.getSelectedPosition();
            UserDetailsItem userDetailsItem = getUserDetails();
            userDetailsItem.setWeight(weight);
            userDetailsItem.setWeightUnit(unit);
            ArrayList<HealthCalculatorItem> calculations = HealthCalculator
                    .calculate(userDetailsItem);
            // A null result skips every view, including the goal variation, so the previous
            // figures stay on screen.
            if (calculations != null) {
                TextViewUtils.setOneDecimal(bmiView,
                        calculations.get(0).getValue());
                TextViewUtils.setOneDecimal(fatMassView,
                        calculations.get(2).getValue());
                float oldWeight = TextViewUtils.getFloatValue(previousWeightInput);
                TextViewUtils.setOneDecimal(percentageChangeView, HealthCalculator.calculatePercentageChange(weight, oldWeight));
                String[] weightUnits = getResources().getStringArray(R.array.weight_unit);
                if (unit == 0) {
                    TextViewUtils.setOneDecimal(muscleView, calculations.get(4).getValue());
                    TextViewUtils.setOneDecimal(idealWeightView, calculations.get(1).getValue());
                } else {
                    TextViewUtils.setOneDecimal(muscleView, UnitConverter.kgToLb(calculations.get(4).getValue()));
                    TextViewUtils.setOneDecimal(idealWeightView, UnitConverter.kgToLb(calculations.get(1).getValue()));
                }
                // Unit and percent suffixes are appended after the one-decimal formatting, so they
                // must follow the setOneDecimal calls above.
                muscleView.setText(muscleView.getText() + " " + weightUnits[unit]);
                idealWeightView.setText(idealWeightView.getText() + " " + weightUnits[unit]);
                fatMassView.setText(fatMassView.getText() + " %");
                percentageChangeView.setText(percentageChangeView.getText() + " %");
                // The variation is shown only when a goal was loaded, the "weight_goal_set" flag
                // is on and the selected date is not after the goal date; otherwise it is reset to
                // 0 and the not-set message appears.
                if (weightGoal != null && PreferenceStore.getBoolean("weight_goal_set", false)) {
                    if (dateTimeLayout.getSelectedDateTime()
                            .getTimeInMillis() > weightGoal.getGoalDate()) {
                        variationFromGoalPercent = 0;
                        variationFromGoalView.setText(R.string.error_goal_not_set);
                    } else
                        updateGoalVariation();
                } else {
                    variationFromGoalPercent = 0;
                    variationFromGoalView.setText(R.string.error_goal_not_set);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads the profile from the DAO once and reuses it; if the DAO returns null, the next call
     * queries it again.
     */
    private UserDetailsItem getUserDetails() {
        if (userDetails != null)
            return userDetails;
        userDetails = UserDetailsDao.getUserDetails();
        return userDetails;
    }

    /**
     * Runs after the entry is stored. It finds the latest goal of the preferred type as of the
     * entry's time and marks it achieved when the entry reaches it. Goals past their date or
     * already achieved are left alone. The goal weight is first converted into the entry's unit.
     * Example: a loss goal of 70 with the entry in the same unit at 69.5 gives 70 >= 69.5, so the
     * goal is marked and the trophy widget shown.
     */
    private void checkGoalAchieved(WeightTrackerItem weightTrackerItem) {
        int goalType = PreferenceStore.getInt(
                "weight_goal_type", GoalsItem.WEIGHT_LOSS);
        GoalsItem goalsItem = GoalsTable
                .getLatestGoal(goalType, weightTrackerItem.getDateTime());
        if (goalsItem == null)
            return;
        Type type = new TypeToken<WeightGoalItem>() {
        }.getType();
        WeightGoalItem weightGoalItem = new Gson()
                .fromJson(goalsItem.getGoalTypeItem(), type);
        // The goal date must not be before the entry time, so a late entry cannot complete an
        // expired goal.
        if (weightGoalItem.getGoalDate() >= weightTrackerItem.getDateTime()
                && !goalsItem.isGoalAchieved()) {
            // Only two units are handled: an entry in unit 0 gets lbToKg on the goal weight, any
            // other unit gets kgToLb.
            if (weightTrackerItem.getWeightUnit() != weightGoalItem
                    .getWeightUnit()) {
                if (weightTrackerItem.getWeightUnit() == 0)
                    weightGoalItem.setGoalWeight(UnitConverter
                            .lbToKg(weightGoalItem.getGoalWeight()));
                else
                    weightGoalItem.setGoalWeight(UnitConverter
                            .kgToLb(weightGoalItem.getGoalWeight()));
            }
            // Loss is reached at or below the goal weight and gain at or above it; any other goal
            // type never counts as achieved.
            boolean achieved = false;
            if ((goalType == GoalsItem.WEIGHT_LOSS && weightGoalItem.getGoalWeight() >= weightTrackerItem.getWeight()))
                achieved = true;
            if ((goalType == GoalsItem.WEIGHT_GAIN && weightGoalItem.getGoalWeight() <= weightTrackerItem.getWeight()))
                achieved = true;
            if (achieved) {
                // The goal row is marked before the celebration is shown, so a failing widget
                // cannot leave the goal unmarked.
                GoalsTable.markAchieved(goalsItem.getId());
                new AppWidget(this)
                        .setTitle(RandomUtils.getRandomString(this, R.string.tip_you_rock,
                                R.string.tip_great, R.string.tip_that_was_awesome,
                                R.string.tip_wow))
                        .setMessage(RandomUtils.getRandomString(this, R.string.tip_goal_achieved_1, R.string.tip_goal_achieved_2, R.string.tip_goal_achieved_3))
                        .setIcon(R.drawable.ic_trophy)
                        .setIconScale(0.4f)
                        .show();
                AnalyticsLogger.logEvent("Weight", "Achievement", "");
            }
        }
    }

    /**
     * Opens the tag dialog seeded with the current chips. The chosen list replaces the whole chip
     * layout, so removed tags disappear.
     */
    private void showTagPicker() {
        TagChips.showSelectTagDialog(getBaseActivity(), R.id.navigation_weight_tracker, tagsLayout.getChips(), new TagChips.OnTagsSelectedListener() {
            @Override
            public void onTagsSelected(ArrayList chipsList) {
                // INVISIBLE rather than GONE keeps the chip area's space in the layout when no tag
                // is chosen.
                if (chipsList.size() > 0)
                    tagsLayout.setVisibility(View.VISIBLE);
                else
                    tagsLayout.setVisibility(View.INVISIBLE);
                tagsLayout.clearChips();
                for (Object object : chipsList) {
                    ChipItem chipItem = (ChipItem) object;
                    tagsLayout.addChip(chipItem);
                }
                tagsLayout.layoutChips();
            }
        });
    }

    /**
     * Reacts only to the new-weight unit spinner. unitToggle true means the values are currently
     * in position 0. Choosing the unit already in use returns early, so a value is never converted
     * twice. Example: with the flag true, choosing 1 converts both inputs with kgToLb and flips
     * the flag to false, after which choosing 1 again does nothing.
     */
    @Override
    public void onEntrySelected(View view, int position) {
        if (view.getId() == R.id.new_weight_unit) {
            // The scale is synced to the typed value even on the early return, so a typed weight
            // reaches the scale.
            weightScale.setValue(TextViewUtils.getFloatValue(newWeightInput));
            if ((unitToggle && position == 0) || (!unitToggle && position == 1))
                return;
            String weightUnits[] = getResources().getStringArray(
                    R.array.weight_unit);
            // The previous-weight spinner is mirrored because both inputs are converted together
            // and must share one unit.
            previousWeightUnitSpinner.selectPosition(position);
            if (position == 0) {
                TextViewUtils.setOneDecimal(newWeightInput,
                        UnitConverter
                                .lbToKg(TextViewUtils
                                        .getFloatValue(newWeightInput)));
                TextViewUtils.setOneDecimal(previousWeightInput,
                        UnitConverter
                                .lbToKg(TextViewUtils
                                        .getFloatValue(previousWeightInput)));
            } else {
                TextViewUtils.setOneDecimal(newWeightInput,
                        UnitConverter
                                .kgToLb(TextViewUtils
                                        .getFloatValue(newWeightInput)));
                TextViewUtils.setOneDecimal(previousWeightInput,
                        UnitConverter
                                .kgToLb(TextViewUtils
                                        .getFloatValue(previousWeightInput)));
            }
            weightScale.setValue(TextViewUtils.getFloatValue(newWeightInput));
            weightScale.setUnitText(weightUnits[position]);
            // Recalculation runs after the inputs hold converted values, so the derived views use
            // the new unit.
            updateHealthIndicators();
            // The flag flips last, after a real conversion, so it only changes when the shown unit
            // does.
            unitToggle = !unitToggle;
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        weightScale.setOnValueChangeListener(new ScaleView.OnValueChangeListener() {
            @Override
            public void onValueChanged(float value) {
                // Scrolls back to the top so the derived figures are visible while the scale
                // moves.
                NestedScrollLayout scrollView = findViewById(R.id.root_scroll_view);
                scrollView.smoothScrollTo(0, 0);
                TextViewUtils.setOneDecimal(newWeightInput, value);
                recalculateFromScale(AddWeightActivity.this);
            }
        });
        newWeightUnitSpinner.setOnEntrySelectedListener(this);
        findViewById(R.id.placeholder).setOnClickListener(this);
        tagsLayout.setOnClickListener(this);
        addWeightButton.setOnClickListener(this);
        // A date change reloads the latest goal of the preferred type as of the new date. With
        // none found, the goal is cleared and the variation reset; otherwise it is recomputed for
        // the current weight.
        dateTimeLayout.setListener(new DateTimeView.OnChangeListener() {
            @Override
            public void onChange() {
                GoalsItem goalsItem = GoalsTable
                        .getLatestGoal(PreferenceStore.getInt("weight_goal_type", GoalsItem.WEIGHT_LOSS),
                                dateTimeLayout.getSelectedDateTime().getTimeInMillis());
                if (goalsItem == null) {
                    weightGoal = null;
                    variationFromGoalPercent = 0;
                    variationFromGoalView.setText(R.string.error_goal_not_set);
                    return;
                } else {
                    Type type = new TypeToken<WeightGoalItem>() {
                    }.getType();
                    weightGoal = new Gson().fromJson(goalsItem.getGoalTypeItem(), type);
                    updateGoalVariation();
                }
            }
        });

        bmiView.setOnClickListener(this);
        fatMassView.setOnClickListener(this);
        idealWeightView.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        weightScale = findViewById(R.id.weight_scale);
        weightScale
                .setUnitText(getResources()
                        .getStringArray(R.array.weight_unit)[PreferenceStore
                        .getInt("default_weight_unit", 0)]);
        newWeightInput = findViewById(R.id.new_weight);
        previousWeightInput = findViewById(R.id.previous_weight);
        newWeightUnitSpinner = findViewById(R.id.new_weight_unit);
        previousWeightUnitSpinner = findViewById(R.id.previous_weight_unit);
        dateTimeLayout = findViewById(R.id.date_time);
        dateTimeLayout.setDialogs(this);
        bmiView = findViewById(R.id.bmi);
        fatMassView = findViewById(R.id.fat_mass);
        muscleView = findViewById(R.id.muscle);
        idealWeightView = findViewById(R.id.ideal_weight);
        percentageChangeView = findViewById(R.id.percentage_change);
        variationFromGoalView = findViewById(R.id.variation_from_goal);
        tagsLayout = findViewById(R.id.chip_view);
        notesInput = findViewById(R.id.notes);
        addWeightButton = findViewById(R.id.add_weight);

        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter
                .createFromResource(this, R.array.weight_unit,
                        R.layout.row_simple_spinner_item);
        newWeightUnitSpinner.setAdapter(spinnerAdapter);
        previousWeightUnitSpinner.setAdapter(spinnerAdapter);
        // The previous unit cannot be picked directly; onEntrySelected keeps it in step.
        previousWeightUnitSpinner.setEnabled(false);
        tagsLayout.setVisibility(View.INVISIBLE);
        fatMassView.setLabel(getString(R.string.label_body_fat) + " " + getString(R.string.label_percentage_1));
    }

    @Override
    public void initData() {
        super.initData();
        float oldWeight = PreferenceStore.getFloat(
                "weight", 0);
        int selected = PreferenceStore.getInt("default_weight_unit",
                0);
        float previousWeight = 0;
        // Missing extras read as 0, so with no intent weight the scale falls back to the
        // previous-weight field below.
        try {
            previousWeight = getIntent().getFloatExtra(weightDataKey, 0);
            if (getIntent().getIntExtra(weightUnitKey, 0) != selected) {
                if (selected == 0)
                    previousWeight = UnitConverter.lbToKg(previousWeight);
                else
                    previousWeight = UnitConverter.kgToLb(previousWeight);
            }
        } catch (Exception ignored) {
        }
        newWeightUnitSpinner.selectPosition(selected);
        previousWeightUnitSpinner.selectPosition(selected);
        if (selected != PreferenceStore.getInt("weight_unit",
                0)) {
            if (selected == 0)
                TextViewUtils.setOneDecimal(previousWeightInput, UnitConverter.lbToKg(oldWeight));
            else
                TextViewUtils.setOneDecimal(previousWeightInput, UnitConverter.kgToLb(oldWeight));
        } else {
            TextViewUtils.setOneDecimal(previousWeightInput, oldWeight);
        }
        // A positive intent weight wins for the scale; 0 or less uses the previous weight shown in
        // the field.
        if (previousWeight > 0)
            weightScale.setValue(previousWeight);
        else {
            float weight = TextViewUtils.getFloatValue(previousWeightInput);
            weightScale.setValue(weight);
        }
        // New and previous weight start equal, so the percentage change starts at 0 until the user
        // moves the scale.
        newWeightInput.setText(TextViewUtils.getTextString(previousWeightInput));
        GoalsItem goalsItem = GoalsTable
                .getLatestGoal(PreferenceStore.getInt("weight_goal_type", GoalsItem.WEIGHT_LOSS),
                        dateTimeLayout.getSelectedDateTime().getTimeInMillis());
        if (goalsItem != null) {
            Type type = new TypeToken<WeightGoalItem>() {
            }.getType();
            weightGoal = new Gson()
                    .fromJson(goalsItem.getGoalTypeItem(), type);
        }
        updateHealthIndicators();
        if (tags != null && tags.size() > 0) {
            tagsLayout.clearChips();
            for (Object object : tags) {
                ChipItem chipItem = (ChipItem) object;
                tagsLayout.addChip(chipItem);
            }
            tagsLayout.layoutChips();
            tagsLayout.setVisibility(View.VISIBLE);
        } else
            tagsLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMenuCreated() {
        super.onMenuCreated();
        try {
            swipeTip = TutorialHelper.show(this,
                    TipBuilder
                            .forView(findViewById(R.id.weight_scale),
                                    getString(R.string.label_swipe),
                                    getString(R.string.tip_swipe_weight)),
                    "tap_swipe_weight", new TutorialHelper.TutorialListener() {

                        @Override
                        public void onTargetClick(TutorialHelper target) {
                            if (swipeTip != null) {
                                swipeTip.dismiss(true);
                            }
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    /**
     * Converts the goal weight into the unit selected for the new weight, then expresses the
     * current weight as a ratio to the goal. For loss the ratio is current/goal when above the
     * goal, else 1; for gain it is goal/current when below, else 1. The result is ratio×100−100.
     * Example: loss goal 70 and current 77 give 1.1, shown as 10.0 %; gain goal 60 and current 50
     * give 1.2, shown as 20.0 %; reaching the goal gives 0.0 %.
     */
    public void updateGoalVariation() {
        if (weightGoal == null)
            return;
        float goalWeight = weightGoal.getGoalWeight();
        float currentWeight = TextViewUtils.getFloatValue(newWeightInput);
        int actualWeightUnit = newWeightUnitSpinner.getSelectedPosition();
        int goalWeightUnit = weightGoal.getWeightUnit();
        if (newWeightUnitSpinner.getSelectedPosition() == 0) {
            if (goalWeightUnit == 1)
                goalWeight = UnitConverter.lbToKg(goalWeight);
            if (actualWeightUnit == 1)
                currentWeight = UnitConverter.lbToKg(currentWeight);
        } else {
            if (goalWeightUnit == 0)
                goalWeight = UnitConverter.kgToLb(goalWeight);
            if (actualWeightUnit == 0)
                currentWeight = UnitConverter.kgToLb(currentWeight);
        }
        int goalSelected = PreferenceStore.getInt(
                "weight_goal_type", GoalsItem.WEIGHT_LOSS);
        if (goalSelected == GoalsItem.WEIGHT_LOSS) {
            if (currentWeight > goalWeight)
                variationFromGoalPercent = currentWeight / goalWeight;
            else variationFromGoalPercent = 1;
        } else {
            if (currentWeight >= goalWeight)
                variationFromGoalPercent = 1;
            else variationFromGoalPercent = goalWeight / currentWeight;
        }
        variationFromGoalPercent = (variationFromGoalPercent * 100) - 100;
        TextViewUtils.setOneDecimal(variationFromGoalView, variationFromGoalPercent);
        variationFromGoalView.setText(variationFromGoalView.getText() + " %");
    }

    @Override
    public void onBackPressed() {
        if (swipeTip != null && swipeTip.isShowing()) {
            swipeTip.dismiss(false);
        } else {
            showDiscardDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddWeightActivity.super.onBackPressed();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_weight) {
            // An invalid weight stops here with an error on the field; an invalid date stops
            // silently, since isValid is checked without an else.
            if (!InputValidator.isValidBarWeight(newWeightInput,
                    newWeightUnitSpinner)) {
                newWeightInput.setError(getString(R.string.error_enter_valid_value));
                return;
            }
            if (dateTimeLayout.isValid()) {
                // A weight typed into the field has not moved the scale: the figures are worked
                // out from it here.
                updateHealthIndicators();
                WeightTrackerItem weightTrackerItem = new WeightTrackerItem();
                String data = null;
                // Tags are serialized as a JSON list of ChipItem only when present; with no chips
                // the stored value stays null.
                if (tagsLayout.getChips().size() > 0) {
                    Type type = new TypeToken<List<ChipItem>>() {
                    }.getType();
                    data = new Gson().toJson(tagsLayout.getChips(), type);
                }
                weightTrackerItem.setWeight(
                        TextViewUtils.getFloatValue(newWeightInput));
                weightTrackerItem.setWeightUnit(
                        newWeightUnitSpinner.getSelectedPosition());
                weightTrackerItem.setPreviousWeight(
                        TextViewUtils.getFloatValue(previousWeightInput));
                weightTrackerItem.setDateTime(
                        dateTimeLayout.getSelectedDateTime().getTimeInMillis());
                weightTrackerItem.setVariationFromGoalPercent(
                        variationFromGoalPercent);
                weightTrackerItem.setBodyMassIndex(
                        TextViewUtils.getFloatValue(bmiView));
                weightTrackerItem.setFatMass(
                        TextViewUtils.getFloatValue(fatMassView));
                weightTrackerItem.setNotes(
                        TextViewUtils.getTextString(notesInput));
                weightTrackerItem.setTags(data);
                long returnedId = WeightTrackerDao
                        .insert(weightTrackerItem);
                // The database id is narrowed to int before the entry is passed on to the profile
                // and sync calls.
                weightTrackerItem.setId((int)returnedId);
                UserDetailsDao.updateWeight(weightTrackerItem);
                // These two preferences become the previous weight and its unit that initData
                // shows on the next visit.
                PreferenceStore.putFloat("weight",
                        weightTrackerItem.getWeight());
                PreferenceStore.putInt("weight_unit",
                        weightTrackerItem.getWeightUnit());
                GoogleFitSync.syncWeight(this, weightTrackerItem);
                // Checked after the insert so the goal test uses the stored entry's weight, unit
                // and time.
                checkGoalAchieved(weightTrackerItem);
                AnalyticsLogger.logEvent("Add_Item", "Weight", "");
                // RESULT_OK tells the caller an entry was added; the back-press path never sets
                // it.
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (id == R.id.placeholder || id == R.id.chip_view) {
            showTagPicker();
        } else if (id == R.id.bmi) {
            // The dialog is kept in the inherited field so the base activity can refer to it after
            // it opens.
            dialog = SimpleDialogBuilder
                    .showTitledAlert(getBaseActivity(), getString(R.string.info_bmi_1), getString(R.string.info_bmi_2));
        } else if (id == R.id.fat_mass) {
            dialog = SimpleDialogBuilder
                    .showTitledAlert(getBaseActivity(), getString(R.string.info_body_fat_1), getString(R.string.info_body_fat_2));
        } else if (id == R.id.ideal_weight) {
            dialog = SimpleDialogBuilder
                    .showTitledAlert(getBaseActivity(), getString(R.string.info_ideal_weight_1), getString(R.string.info_ideal_weight_2));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_add_weight);
        setupToolbar(R.id.app_toolbar, R.string.title_add_weight, true);
        getBaseActivity().setScreenName("Add Weight");
        if (savedInstanceState != null) {
            if (savedInstanceState
                    .containsKey("ss.key.tags"))
                tags = savedInstanceState
                        .getParcelableArrayList("ss.key.tags");
        }
        initViews();
        initData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after state is restored, so a restored unit is included in the reset.
        super.onPostCreate(savedInstanceState);
        // Runs after any restored unit, so the flag matches the unit the values are shown in.
        unitToggle = newWeightUnitSpinner.getSelectedPosition() == 0;
        LayoutHelper.show(getBaseActivity(), true);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Captures the current chips so a recreated activity shows the same tags through onCreate
        // and initData.
        tags = tagsLayout.getChips();
        outState.putParcelableArrayList("ss.key.tags", tags);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        initListeners();
    }

}
