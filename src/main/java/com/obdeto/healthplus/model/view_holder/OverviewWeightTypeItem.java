/*
 * Overview card for weight: a tracker entry plus optional goal-remaining text and a progress
 * value, tagged WEIGHT_TYPE.
 */
package com.obdeto.healthplus.model.view_holder;

import com.obdeto.healthplus.model.WeightTrackerItem;

public class OverviewWeightTypeItem extends OverviewItem {


    private WeightTrackerItem weightTrackerItem;
    private String weightGoalLeftString;
    private float progress;

    /**
     * For a card with no goal: delegates to the full constructor with null text and 0 progress, so
     * getWeightGoalLeftString returns null.
     */
    public OverviewWeightTypeItem(WeightTrackerItem weightTrackerItem) {
        this(weightTrackerItem, null, 0);
    }

    public float getProgress() {
        return progress;
    }

    public String getWeightGoalLeftString() {
        return weightGoalLeftString;
    }

    public WeightTrackerItem getWeightTrackerItem() {
        return weightTrackerItem;
    }

    public OverviewWeightTypeItem(WeightTrackerItem weightTrackerItem,
                                  String weightGoalLeftString, float progress){
        this.overviewType = WEIGHT_TYPE;
        this.weightTrackerItem = weightTrackerItem;
        this.weightGoalLeftString = weightGoalLeftString;
        this.progress = progress;
    }
}
