/*
 * Overview card data pairing calories gained with a macro goal object; the constructor tags it
 * CALORIES_GAINED_TYPE, and the getters return the stored values unchanged.
 */
package com.obdeto.healthplus.model.view_holder;

import com.obdeto.healthplus.model.sub_model.MacroGoalItem;

public class OverviewCaloriesGainedTypeItem extends OverviewItem {
    private int caloriesGained;
    private MacroGoalItem macroGoalItem;


    public OverviewCaloriesGainedTypeItem(int caloriesGained, MacroGoalItem macroGoalItem) {
        this.overviewType = CALORIES_GAINED_TYPE;
        this.caloriesGained = caloriesGained;
        this.macroGoalItem = macroGoalItem;
    }

    public int getCaloriesGained() {
        return caloriesGained;
    }

    public MacroGoalItem getMacroGoalItem() {
        return macroGoalItem;
    }
}
