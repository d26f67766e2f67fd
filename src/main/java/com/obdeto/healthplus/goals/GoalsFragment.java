/*
 * Shows the user's current macro, weight and water goals and a floating menu for adding the weight
 * and water goals that are not yet set. loadData fills the three sections from the latest stored
 * goals. updateFabMenu reads the same preference flags to decide which menu entries appear. Every
 * screen launched from here returns through onActivityResult, which reloads all sections and the
 * menu. The views must be looked up in initializeViews before any loader or listener runs, because
 * they are held in fields.
 */
package com.obdeto.healthplus.goals;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.SocialShareDialogs;

import spans.TypefaceSpan;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.RaisedButton;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.selection.FloatingActionMenu;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.GoalsItem;
import com.obdeto.healthplus.model.WeightTrackerItem;
import com.obdeto.healthplus.model.sub_model.MacroGoalItem;
import com.obdeto.healthplus.model.sub_model.WaterGoalItem;
import com.obdeto.healthplus.model.sub_model.WeightGoalItem;
import com.google.gson.reflect.TypeToken;

import app.database.GoalsTable;
import app.database.WeightTrackerDao;

import preferences.PreferenceStore;

import com.google.gson.Gson;

import app.util.RandomUtils;
import app.util.TextViewUtils;
import app.util.ThemeUtils;

import app.util2.UnitConverter;

import listeners.OnMenuItemSelectedListener;

import layout.LayoutHelper;

import defaults.GoalDefaults;

import exceptions.BadgeException;

import base.AnalyticsLogger;
import base.BaseFragment;

import java.lang.reflect.Type;

public class GoalsFragment extends BaseFragment {


  View rootView;
  FloatingActionMenu fabMenu;
  View weightGoalCard;
  View waterGoalCard;

  View achievementView;

  /**
   * Chooses between the progress card and the achievement view. Both are hidden first, so nothing
   * weight-related shows when no weight goal flag is set or no stored goal exists for the saved
   * type.
   */
  private void updateWeightGoal() {
    boolean weightSet = PreferenceStore.getBoolean("weight_goal_set", false);
    achievementView.setVisibility(View.GONE);
    weightGoalCard.setVisibility(View.GONE);
    if (weightSet) {
      int weightGoalType = PreferenceStore.getInt("weight_goal_type", GoalsItem.WEIGHT_LOSS);
      LabelInputView currentWeight = (LabelInputView) rootView.findViewById(R.id.current_weight);
      LabelInputView goalWeight = (LabelInputView) rootView.findViewById(R.id.goal_weight);

      // The latest goal of the saved type at the current time; it can be null even when the flag
      // is set, and then both views stay hidden.
      GoalsItem goalsItem = GoalsTable.getLatestGoal(weightGoalType, System.currentTimeMillis());
      if (goalsItem != null) {
        Type type = new TypeToken<WeightGoalItem>() {
        }.getType();
        WeightGoalItem weightGoalItem = new Gson().fromJson(
            goalsItem.getGoalTypeItem(), type
        );

        // Most recent logged weight before now, used as the user's current weight.
        WeightTrackerItem tracker = WeightTrackerDao.getLatestBefore(System.currentTimeMillis());

        boolean goalEnded = System.currentTimeMillis() > weightGoalItem.getGoalDate();
        // Compare both weights in the unit of the goal
        if (tracker.getWeightUnit() != weightGoalItem.getWeightUnit()) {
          // A goal unit of 0 makes the tracked weight go through lbToKg, any other goal unit
          // through kgToLb, so both values end up in the goal's unit.
          if (weightGoalItem.getWeightUnit() == 0) {
            tracker.setWeight(UnitConverter.lbToKg(tracker.getWeight()));
          } else {
            tracker.setWeight(UnitConverter.kgToLb(tracker.getWeight()));
          }
        }
        // For a loss goal of 70 and a tracked 69.5 the goal counts as completed; for a gain goal
        // the comparison is reversed, so 69.5 against 70 is not yet completed.
        boolean goalCompleted = weightGoalType == GoalsItem.WEIGHT_LOSS ?
            weightGoalItem.getGoalWeight() >= tracker.getWeight() :
            tracker.getWeight() >= weightGoalItem.getGoalWeight();

        
        // While the goal date is still ahead and the target is not reached, the progress card is
        // shown and the method returns before the achievement view is built.
        if (!goalEnded && !goalCompleted) {
          achievementView.setVisibility(View.GONE);
          TextView goalType = (TitleView) rootView.findViewById(R.id.goal_type);
          int defaultUnit = PreferenceStore.getInt("default_weight_unit", 0);
          String[] weightUnitList = requireActivity().getResources().getStringArray(R.array.weight_unit);

          float startWeight;
          float goalWeightValue;

          // The stored starting and goal weights are converted only when the user's default unit
          // differs from the goal's unit; a default of 0 takes lbToKg, matching the mapping above.
          if (defaultUnit == weightGoalItem.getWeightUnit()) {
            startWeight = weightGoalItem.getStartingWeight();
            goalWeightValue = weightGoalItem.getGoalWeight();
          } else if (defaultUnit == 0) {
            startWeight = UnitConverter.lbToKg(weightGoalItem.getStartingWeight());
            goalWeightValue = UnitConverter.lbToKg(weightGoalItem.getGoalWeight());
          } else {
            startWeight = UnitConverter.kgToLb(weightGoalItem.getStartingWeight());
            goalWeightValue = UnitConverter.kgToLb(weightGoalItem.getGoalWeight());
          }

          if (weightGoalType == GoalsItem.WEIGHT_LOSS) {
            goalType.setText(R.string.title_weight_loss);
          } else {
            goalType.setText(R.string.title_weight_gain);
          }
          TextViewUtils.setOneDecimal(currentWeight, startWeight);
          TextViewUtils.setOneDecimal(goalWeight, goalWeightValue);
          // The unit label comes from the weight_unit array indexed by the default unit, so the
          // array order must match the unit codes.
          currentWeight.setText(currentWeight.getText() + " " + weightUnitList[defaultUnit]);
          goalWeight.setText(goalWeight.getText() + " " + weightUnitList[defaultUnit]);
          weightGoalCard.setVisibility(View.VISIBLE);
          return;
        }


        // Reached when the goal date has passed or the target was met; goalCompleted decides which
        // message and button text follow.
        weightGoalCard.setVisibility(View.GONE);

        TextView title = (TitleView) rootView.findViewById(R.id.title);
        TextView quote = (LabelView) rootView.findViewById(R.id.quote);
        RaisedButton addGoal = (RaisedButton) rootView.findViewById(R.id.add_goal);

        if (weightGoalType == GoalsItem.WEIGHT_LOSS) {
          title.setText(R.string.title_weight_loss);
        } else {
          title.setText(R.string.title_weight_gain);
        }

        String tip;
        String goalAchievedString;
        if (goalCompleted) {
          goalAchievedString = getString(R.string.label_goal_achieved);
          tip = RandomUtils.getRandomString(requireActivity(),
              R.string.tip_goal_achieved_1,
              R.string.tip_goal_achieved_2,
              R.string.tip_goal_achieved_3
          );
          addGoal.setText(R.string.label_do_it_again);
        } else {
          goalAchievedString = getString(R.string.label_goal_not_achieved);
          tip = RandomUtils.getRandomString(requireActivity(),
              R.string.tip_goal_not_achieved_1,
              R.string.tip_goal_not_achieved_2,
              R.string.tip_goal_not_achieved_3
          );
          addGoal.setText(R.string.label_retry);
        }
        String finalAchievedString = goalAchievedString + " - " + tip;
        SpannableString spannableString = new SpannableString(
            finalAchievedString
        );
        // Status text in one typeface, the tip after " - " in another
        spannableString.setSpan(
            new TypefaceSpan(ThemeUtils.loadBoldTypeface(requireActivity())),
            0, goalAchievedString.length(),
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        );
        // The light span starts 3 characters past the status text to skip the separator; with a
        // 13-character status the tip's span begins at index 16.
        spannableString.setSpan(
            new TypefaceSpan(ThemeUtils.loadLightTypeface(requireActivity())),
            goalAchievedString.length() + 3, finalAchievedString.length(),
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        );
        quote.setText(spannableString);
        final int finalWeightGoalType = weightGoalType;
        // Starts a new goal of the same type as the finished one, with request code 1.
        addGoal.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(requireActivity(), WeightGoalActivity.class);
            intent.putExtra("intent_type", finalWeightGoalType);
            startActivityForResult(intent, 1);
          }
        });

        // Opens the weight goal screen with no intent_type and request code 2.
        rootView.findViewById(R.id.view1).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(requireActivity(), WeightGoalActivity.class);
            startActivityForResult(intent, 2);
          }
        });

        achievementView.setVisibility(View.VISIBLE);

        // Update the menu as if no weight goal were set, so a new one can be added
        PreferenceStore.putBoolean("weight_goal_set", false);
        // updateFabMenu reads the flag, so clearing it for this one call brings the weight menu
        // entries back. Restoring it right after keeps the stored flag true, and later loads still
        // find the finished goal.
        updateFabMenu();
        PreferenceStore.putBoolean("weight_goal_set", true);
      }
    }
  }


  /**
   * Trace: weight set and water unset gives 1 - 0 = 1, so the menu stays visible with only the
   * water entry; neither set gives 2, with all three entries.
   */
  private void updateFabMenu() {
    boolean weightSet = PreferenceStore.getBoolean("weight_goal_set", false);
    // Hide the whole menu once both weight and water goals are set
    int showCount = 1;
    // Entries 0 and 1 are the weight loss and weight gain items and are shown or hidden together.
    if (weightSet) {
      fabMenu.hideMenuItem(0);
      fabMenu.hideMenuItem(1);
    } else {
      fabMenu.showMenuItem(0);
      fabMenu.showMenuItem(1);
      showCount++;
    }
    boolean waterSet = PreferenceStore.getBoolean("water_goal_set", false);
    if (waterSet) {
      fabMenu.hideMenuItem(2);
      showCount--;
    } else {
      fabMenu.showMenuItem(2);
    }

    if (showCount == 0) {
      fabMenu.setVisibility(View.GONE);
    } else {
      fabMenu.setVisibility(View.VISIBLE);
    }
  }


  /**
   * Unlike weight and water, macros have no preference flag. Without a stored goal the defaults
   * for the current time are shown, so this section is always filled.
   */
  private void loadMacroGoal() {
    GoalsItem goalsItem = GoalsTable.getLatestGoal(GoalsItem.MACRO, System.currentTimeMillis());
    LabelInputView calories = (LabelInputView) rootView.findViewById(R.id.calories);
    LabelInputView carb = (LabelInputView) rootView.findViewById(R.id.carb);
    LabelInputView fat = (LabelInputView) rootView.findViewById(R.id.fat);
    LabelInputView protein = (LabelInputView) rootView.findViewById(R.id.protein);


    MacroGoalItem macroGoalItem;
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
    // Values are formatted first and then the unit is appended to the formatted text.
    TextViewUtils.setIntText(calories, macroGoalItem.getCalories());
    TextViewUtils.setOneDecimal(fat, macroGoalItem.getFatGm());
    TextViewUtils.setOneDecimal(carb, macroGoalItem.getCarbGm());
    TextViewUtils.setOneDecimal(protein, macroGoalItem.getProteinGm());
    calories.setText(calories.getText() + " " + getString(R.string.label_calorie_unit));
    fat.setText(fat.getText() + " " + getString(R.string.label_macro_unit));
    carb.setText(carb.getText() + " " + getString(R.string.label_macro_unit));
    protein.setText(protein.getText() + " " + getString(R.string.label_macro_unit));
  }


  /**
   * The water card stays hidden unless the flag is set, a stored goal exists and its JSON parses
   * to a non-null item.
   */
  private void loadWaterGoal() {
    boolean set = PreferenceStore.getBoolean("water_goal_set", false);
    waterGoalCard.setVisibility(View.GONE);

    if (set) {
      LabelInputView volume = (LabelInputView) rootView.findViewById(R.id.goal_water_intake);
      GoalsItem goalsItem = GoalsTable.getLatestGoal(GoalsItem.WATER_INTAKE, System.currentTimeMillis());
      if (goalsItem != null) {
        Type type = new TypeToken<WaterGoalItem>() {
        }.getType();
        WaterGoalItem item = new Gson().fromJson(
            goalsItem.getGoalTypeItem(), type
        );
        if (item != null) {
          int unit = PreferenceStore.getInt("default_water_unit", 0);
          String[] unitList = requireActivity().getResources().getStringArray(R.array.water_unit);
          float finalWater;

          // The stored intake is converted only when the default unit differs; a default of 0
          // takes fluidOuncesToLiters, any other value litersToFluidOunces.
          if (unit == item.getWaterIntakeUnit()) {
            finalWater = item.getWaterIntake();
          } else if (unit == 0) {
            finalWater = UnitConverter.fluidOuncesToLiters(item.getWaterIntake());
          } else {
            finalWater = UnitConverter.litersToFluidOunces(item.getWaterIntake());
          }
          TextViewUtils.setDecimal(volume, finalWater, true);
          // The unit label comes from the water_unit array indexed by the default unit.
          volume.setText(volume.getText() + " " + unitList[unit]);

          waterGoalCard.setVisibility(View.VISIBLE);
        }
      }
    }

  }

  /**
   * Runs for every request code and result, including a cancelled screen, so all sections and the
   * menu always reflect what is stored.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The layout is shown again only when the rating dialog is not due.
    if (!SocialShareDialogs.shouldShowRateDialog(getBaseActivity())) {
      LayoutHelper.show(getBaseActivity(), true);
    }
    loadData();
    updateFabMenu();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.initialize(savedInstanceState, this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.layout_goals, group, false);
    getBaseActivity().setToolbarTitle(R.string.title_goals);
    initializeViews();
    initializeListeners();
    updateFabMenu();
    loadData();
    return rootView;
  }

  @Override
  public void initializeListeners() {
    super.initializeListeners();
    // All three menu actions use request code 1; the weight entries pass the goal type the weight
    // screen should open with.
    fabMenu.setOnMenuItemSelectedListener(new OnMenuItemSelectedListener() {
      @Override
      public boolean onMenuItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.weight_loss) {
          Intent intent = new Intent(requireActivity(), WeightGoalActivity.class);
          intent.putExtra("intent_type", GoalsItem.WEIGHT_LOSS);
          startActivityForResult(intent, 1);
        } else if (id == R.id.weight_gain) {
          Intent intent = new Intent(requireActivity(), WeightGoalActivity.class);
          intent.putExtra("intent_type", GoalsItem.WEIGHT_GAIN);
          startActivityForResult(intent, 1);
        } else if (id == R.id.water_intake) {
          Intent intent = new Intent(requireActivity(), WaterGoalActivity.class);
          startActivityForResult(intent, 1);
        }
        // Returns false for every item, including ids not matched above.
        return false;
      }
    });
    // Tapping a card opens its editor with request code 2.
    rootView.findViewById(R.id.macro_container).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(requireActivity(), MacroGoalActivity.class);
            startActivityForResult(intent, 2);
          }
        }
    );

    rootView.findViewById(R.id.weight_goal_card)
        .setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(requireActivity(), WeightGoalActivity.class);
        startActivityForResult(intent, 2);
      }
    });

    rootView.findViewById(R.id.water_goal_card)
        .setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(requireActivity(), WaterGoalActivity.class);
        startActivityForResult(intent, 2);
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    LayoutHelper.show(getBaseActivity(), true);
  }

  @Override
  public void initializeViews() {
    super.initializeViews();
    fabMenu = (FloatingActionMenu) rootView.findViewById(R.id.fab_menu);
    weightGoalCard = rootView.findViewById(R.id.weight_goal_card);
    achievementView = rootView.findViewById(R.id.achievement_view);
    waterGoalCard = rootView.findViewById(R.id.water_goal_card);

  }

  @Override
  public void loadData() {
    super.loadData();
    try {
      loadMacroGoal();
      updateWeightGoal();
      loadWaterGoal();
    } catch (Exception ex) {
      AnalyticsLogger.logException(
          new BadgeException("Goals failed loading")
      );
    }
  }

  @Override
  protected void refreshViews() {

  }

}
