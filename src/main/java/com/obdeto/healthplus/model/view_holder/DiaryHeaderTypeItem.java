/*
 * Summarises a diary day for the top row: calories gained and burned, the recommended intake, fat,
 * carb and protein amounts, and a macro goal object. The constructor sets each value once, and the
 * getters return them unchanged.
 */
package com.obdeto.healthplus.model.view_holder;

import com.obdeto.healthplus.model.sub_model.MacroGoalItem;

public class DiaryHeaderTypeItem extends DiaryItem {
    /**
     * Calorie totals are whole numbers here, while the food and activity rows keep theirs as
     * float.
     */
    private int caloriesGained, caloriesBurned, recommendedIntake;
    private float fat, carb, protein;
    private MacroGoalItem macroGoalItem;

    public DiaryHeaderTypeItem(int caloriesGained, int caloriesBurned, int recommendedIntake,
                               float fat, float carb, float protein, MacroGoalItem macroGoalItem) {
        // Unlike the food, activity and water rows, the header sets neither diaryItems nor
        // shareString, so getDiaryItems and getShareString return null for it.
        this.diaryType = HEADER_TYPE;
        this.caloriesGained = caloriesGained;
        this.caloriesBurned = caloriesBurned;
        this.recommendedIntake = recommendedIntake;
        this.fat = fat;
        this.carb = carb;
        this.protein = protein;
        this.macroGoalItem = macroGoalItem;
    }

    public int getCaloriesBurned() {
        return caloriesBurned;
    }

    public int getCaloriesGained() {
        return caloriesGained;
    }

    public float getCarb() {
        return carb;
    }

    public float getFat() {
        return fat;
    }

    public MacroGoalItem getMacroGoalItem() {
        return macroGoalItem;
    }

    public float getProtein() {
        return protein;
    }

    public int getRecommendedIntake() {
        return recommendedIntake;
    }
}
