/*
 * Edits the macro goal: total calories plus a percentage split across fat, carb and protein, from
 * which gram amounts are derived as the user types. The screen loads the latest stored goal, or
 * the defaults, each time it starts. The four input fields feed recalculateGrams through the
 * TextWatcher callbacks. On save, the split must total 100 and the goal is stored as JSON in a
 * GoalsItem, either updating the goal from the same day or inserting a new one, and the activity
 * returns RESULT_OK.
 */
package com.obdeto.healthplus.goals;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.util.DateTimeUtils;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.GoalsItem;
import com.obdeto.healthplus.model.sub_model.MacroGoalItem;
import com.google.gson.reflect.TypeToken;

import app.database.GoalsTable;

import com.google.gson.Gson;

import app.util.TextViewUtils;
import app.util.ValidationUtils;

import layout.LayoutHelper;

import defaults.GoalDefaults;

import base.AnalyticsLogger;
import base.BaseActivity;

import java.lang.reflect.Type;

public class MacroGoalActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

  InputText caloriesInput, fatInput, proteinInput, carbInput;
  InputText fatGramsInput, proteinGramsInput, carbGramsInput;
  FloatingActionButton addButton;

  /**
   * The latest stored macro goal from loadData, or null when none exists. onClick uses it to
   * choose between update and insert and replaces it after an insert.
   */
  GoalsItem goalsItem;

  /**
   * Any exception while reading the inputs is caught, which leaves the gram fields as they were.
   */
  private void recalculateGrams() {
    try {
      float calories = TextViewUtils.getIntValue(caloriesInput);
      MacroGoalItem item = new MacroGoalItem();
      item.setCarb(TextViewUtils.getIntValue(carbInput));
      item.setFat(TextViewUtils.getIntValue(fatInput));
      item.setProtein(TextViewUtils.getIntValue(proteinInput));
      // The gram fields show placeholders until the three percentages total exactly 100, for
      // example 30 + 50 + 20.
      if (item.getCarb() + item.getFat() + item.getProtein() != 100) {
        fatGramsInput.setText(R.string.string_placeholder);
        carbGramsInput.setText(R.string.string_placeholder);
        proteinGramsInput.setText(R.string.string_placeholder);
        return;
      }

      if (calories == 0) {
        fatGramsInput.setText(R.string.string_placeholder);
        carbGramsInput.setText(R.string.string_placeholder);
        proteinGramsInput.setText(R.string.string_placeholder);
      } else {
        // 9 kcal per gram of fat, 4 kcal per gram of carb and protein
        TextViewUtils.setOneDecimal(fatGramsInput,
            item.getFat() * calories / 900f
        );
        TextViewUtils.setOneDecimal(carbGramsInput,
            item.getCarb() * calories / 400f
        );
        TextViewUtils.setOneDecimal(proteinGramsInput,
            calories * (float) item.getProtein() / 400f
        );
      }
    } catch (Exception ex) {
    }
  }

  @Override
  public void initializeListeners() {
    super.initializeListeners();
    // Only the calorie and percentage fields are watched, so writing the derived gram fields does
    // not trigger another recalculation.
    caloriesInput.addTextChangedListener(this);
    fatInput.addTextChangedListener(this);
    carbInput.addTextChangedListener(this);
    proteinInput.addTextChangedListener(this);
    addButton.setOnClickListener(this);
  }


  @Override
  public void initializeViews() {
    super.initializeViews();
    addButton = (FloatingActionButton) findViewById(R.id.add_goal);
    caloriesInput = (InputText) findViewById(R.id.calories);
    fatInput = (InputText) findViewById(R.id.fat);
    carbInput = (InputText) findViewById(R.id.carb);
    proteinInput = (InputText) findViewById(R.id.protein);

    fatGramsInput = (InputText) findViewById(R.id.fat_gm);
    carbGramsInput = (InputText) findViewById(R.id.carb_gm);
    proteinGramsInput = (InputText) findViewById(R.id.protein_gm);

    caloriesInput.setLabel(getString(R.string.label_calories) + " (" +
        getString(R.string.label_calorie_unit) + ")"
    );
    fatGramsInput.setLabel(getString(R.string.label_fat) + " (" +
        getString(R.string.label_macro_unit) + ")"
    );
    carbGramsInput.setLabel(getString(R.string.label_carb) + " (" +
        getString(R.string.label_macro_unit) + ")"
    );
    proteinGramsInput.setLabel(getString(R.string.label_protein) + " (" +
        getString(R.string.label_macro_unit) + ")"
    );
  }

  /**
   * Runs from onStart, after the listeners are attached, so setting the percentages triggers
   * recalculateGrams. The stored gram values are written afterwards and are the ones shown.
   */
  @Override
  public void loadData() {
    super.loadData();
    goalsItem = GoalsTable.getLatestGoal(GoalsItem.MACRO, System.currentTimeMillis());
    MacroGoalItem macroGoalItem;
    // Without a stored goal the defaults for the current time are loaded, and goalsItem stays
    // null, so a save inserts.
    if (goalsItem == null) {
      macroGoalItem = GoalDefaults.getDefaultMacroGoal(
          System.currentTimeMillis()
      );
    } else {
      Type type = new TypeToken<MacroGoalItem>() {
      }.getType();
      macroGoalItem = new Gson().fromJson(
          goalsItem.getGoalTypeItem(), type
      );
    }
    TextViewUtils.setIntText(caloriesInput, macroGoalItem.getCalories());
    TextViewUtils.setIntText(fatInput, macroGoalItem.getFat());
    TextViewUtils.setIntText(carbInput, macroGoalItem.getCarb());
    TextViewUtils.setIntText(proteinInput, macroGoalItem.getProtein());

    TextViewUtils.setOneDecimal(fatGramsInput, macroGoalItem.getFatGm());
    TextViewUtils.setOneDecimal(carbGramsInput, macroGoalItem.getCarbGm());
    TextViewUtils.setOneDecimal(proteinGramsInput, macroGoalItem.getProteinGm());

    fatInput.setLabel(fatInput.getLabel() + " (%)");
    carbInput.setLabel(carbInput.getLabel() + " (%)");
    proteinInput.setLabel(proteinInput.getLabel() + " (%)");
  }

  @Override
  public void afterTextChanged(Editable s) {
    recalculateGrams();
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }
  @Override
  public void onBackPressed() {
    // Leaves the screen only when the discard dialog is confirmed.
    showDiscardDialog(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MacroGoalActivity.super.onBackPressed();
      }
    });
  }

  @Override
  public void onClick(View v) {
    // Not-empty validation runs before numeric validation, and no checks run on the gram fields.
    if (v.getId() == R.id.add_goal) {
      if (ValidationUtils.validateNotEmpty(getBaseActivity(), caloriesInput, fatInput,
          proteinInput, carbInput
          )) {
        if (ValidationUtils.validateNumeric(getBaseActivity(), caloriesInput, fatInput,
            proteinInput, carbInput
            )) {
          MacroGoalItem item = new MacroGoalItem();
          item.setCalories(TextViewUtils.getIntValue(caloriesInput));
          item.setCarb(TextViewUtils.getIntValue(carbInput));
          item.setFat(TextViewUtils.getIntValue(fatInput));
          item.setProtein(TextViewUtils.getIntValue(proteinInput));
          // A split that does not total 100 shows an error and saves nothing, so the activity
          // stays open.
          if (item.getCarb() + item.getFat() + item.getProtein() != 100) {
            showMessage(R.string.error_macro_invalid_split);
          } else {
            // The saved grams are read back from the derived fields, so they match the calories
            // and split shown on screen.
            item.setCarbGm(TextViewUtils.getFloatValue(carbGramsInput));
            item.setFatGm(TextViewUtils.getFloatValue(fatGramsInput));
            item.setProteinGm(TextViewUtils.getFloatValue(proteinGramsInput));


            Type type = new TypeToken<MacroGoalItem>() {
            }.getType();
            // A goal from today is updated, otherwise a new one is added
            if (goalsItem == null) {
              goalsItem = new GoalsItem();
              goalsItem.setGoalType(GoalsItem.MACRO);
              goalsItem.setDateTime(System.currentTimeMillis());
              String json = new Gson().toJson(item, type);
              goalsItem.setGoalTypeItem(json);
              GoalsTable.insert(goalsItem);
              AnalyticsLogger.logEvent("Add_Item", "Goal", "Macro");
            } else if (DateTimeUtils.isToday(goalsItem.getDateTime())) {
              String json = new Gson().toJson(item, type);
              goalsItem.setGoalTypeItem(json);
              GoalsTable.updateGoalItem(goalsItem);
              AnalyticsLogger.logEvent("Update_Item", "Goal", "Macro");
            } else {
              goalsItem = new GoalsItem();
              goalsItem.setGoalType(GoalsItem.MACRO);
              goalsItem.setDateTime(System.currentTimeMillis());
              String json = new Gson().toJson(item, type);
              goalsItem.setGoalTypeItem(json);
              GoalsTable.insert(goalsItem);
              AnalyticsLogger.logEvent("Add_Item", "Goal", "Macro");
            }

            // RESULT_OK returns to the caller's onActivityResult, which reloads the displayed
            // goals.
            setResult(RESULT_OK);
            finish();
          }
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Base initialization comes first. The layout must be set before initializeViews looks up the
    // fields, and the fields must exist before initializeListeners attaches to them.
    super.initialize(savedInstanceState, this);
    setContentView(R.layout.layout_macro_goal);
    setupToolbar(R.id.app_toolbar, R.string.title_macro, true);
    getBaseActivity().setScreenName("Macro Goal");
    initializeViews();
    initializeListeners();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    LayoutHelper.show(getBaseActivity(), true);
  }

  @Override
  public void onStart() {
    super.onStart();
    loadData();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
