/*
 * Carries one meal section of the diary: meal type code, calorie total, food entries, a
 * recommendation string, an icon id, an expanded flag and share text. The constructor fixes every
 * value, and the getters only read them.
 */
package com.obdeto.healthplus.model.view_holder;

import com.obdeto.healthplus.model.DiaryFoodItem;

import java.util.List;

public class DiaryFoodTypeItem extends DiaryItem {
    private int mealType;
    private float calories;
    private String recommended;
    private int mealIconId;
    private boolean isExpanded;

    public DiaryFoodTypeItem(int mealType, float calories, List<DiaryFoodItem> diaryItems,
                             String recommended, int mealIconId, boolean isExpanded, String shareString) {
        // FOOD_TYPE marks this row so getDiaryType tells it apart from header, water and activity
        // rows.
        diaryType = FOOD_TYPE;
        this.mealType = mealType;
        this.calories = calories;
        // Stored in the inherited untyped List<?>, so getDiaryItems returns it without its element
        // type and readers must cast to List<DiaryFoodItem>.
        this.diaryItems = diaryItems;
        this.recommended = recommended;
        this.mealIconId = mealIconId;
        this.isExpanded = isExpanded;
        this.shareString = shareString;
    }

    public float getCalories() {
        return calories;
    }

    public int getMealIconId() {
        return mealIconId;
    }

    public int getMealType() {
        return mealType;
    }

    public String getRecommended() {
        return recommended;
    }

    public boolean isExpanded() {
        return isExpanded;
    }
}
