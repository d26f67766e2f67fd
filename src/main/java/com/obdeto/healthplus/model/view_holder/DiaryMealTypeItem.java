/*
 * Groups one meal's food entries with the meal name, a calorie total and a list of chip items. It
 * has no type tag and does not extend DiaryItem. Every field has a setter, so holders can replace
 * values after construction.
 */
package com.obdeto.healthplus.model.view_holder;

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.obdeto.healthplus.model.DiaryFoodItem;

import java.util.ArrayList;

public class DiaryMealTypeItem {
    private String mealName;
    private float calories;
    private ArrayList<DiaryFoodItem> diaryMealItems;
    private ArrayList<ChipItem> chipItems;

    public DiaryMealTypeItem(String mealName, float calories, ArrayList<DiaryFoodItem> diaryMealItems,
                             ArrayList<ChipItem> chipItems) {
        this.mealName = mealName;
        this.calories = calories;
        this.diaryMealItems = diaryMealItems;
        this.chipItems = chipItems;
    }

    public float getCalories() {
        return calories;
    }

    public ArrayList<ChipItem> getChipItems() {
        return chipItems;
    }

    public ArrayList<DiaryFoodItem> getDiaryMealItems() {
        return diaryMealItems;
    }

    public String getMealName() {
        return mealName;
    }

    /**
     * Calories are never recomputed from diaryMealItems, and replacing the food list leaves
     * calories as they were, so the two agree only if callers update both.
     */
    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setChipItems(ArrayList<ChipItem> chipItems) {
        this.chipItems = chipItems;
    }

    public void setDiaryMealItems(ArrayList<DiaryFoodItem> diaryMealItems) {
        this.diaryMealItems = diaryMealItems;
    }

    public void setMealName(String mealName) {
        this.mealName = mealName;
    }
}
