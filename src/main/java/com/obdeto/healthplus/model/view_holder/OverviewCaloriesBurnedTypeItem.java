/*
 * Overview card data for calories burned against a recommended figure, both stored as whole
 * numbers by the constructor.
 */
package com.obdeto.healthplus.model.view_holder;

public class OverviewCaloriesBurnedTypeItem extends OverviewItem {
    private int caloriesBurned;
    private int recommended;


    public OverviewCaloriesBurnedTypeItem(int caloriesBurned, int recommended) {
        // Tagged CALORIES_BURNED_TYPE so getOverviewType identifies it.
        this.overviewType = CALORIES_BURNED_TYPE;
        this.caloriesBurned = caloriesBurned;
        this.recommended = recommended;
    }

    public int getCaloriesBurned() {
        return caloriesBurned;
    }

    public int getRecommended() {
        return recommended;
    }
}
