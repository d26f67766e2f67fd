/*
 * Overview card for water: bundles a tracker entry, the water goal and the goal's start time, and
 * tags the card WATER_TYPE.
 */
package com.obdeto.healthplus.model.view_holder;

import com.obdeto.healthplus.model.WaterTrackerItem;
import com.obdeto.healthplus.model.sub_model.WaterGoalItem;

public class OverviewWaterTypeItem extends OverviewItem {


    private WaterTrackerItem waterTrackerItem;
    private WaterGoalItem waterGoalItem;
    /**
     * Kept apart from waterGoalItem and returned as-is by getGoalStartDate; the class does no date
     * conversion, and as a primitive it cannot be null.
     */
    private long goalStartDate;

    public OverviewWaterTypeItem(WaterTrackerItem waterTrackerItem, WaterGoalItem waterGoalItem, long goalStartDate) {
        this.overviewType = WATER_TYPE;
        this.waterTrackerItem = waterTrackerItem;
        this.waterGoalItem = waterGoalItem;
        this.goalStartDate = goalStartDate;
    }

    public long getGoalStartDate() {
        return goalStartDate;
    }

    public WaterGoalItem getWaterGoalItem() {
        return waterGoalItem;
    }

    public WaterTrackerItem getWaterTrackerItem() {
        return waterTrackerItem;
    }
}
