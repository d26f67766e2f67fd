/*
 * Wraps one HeartRateItem as an overview card tagged HEART_RATE_TYPE; the getter returns the
 * reference passed to the constructor.
 */
package com.obdeto.healthplus.model.view_holder;

import com.obdeto.healthplus.model.HeartRateItem;

public class OverviewHeartRateTypeItem extends OverviewItem {


    private HeartRateItem heartRateItem;

    public OverviewHeartRateTypeItem(HeartRateItem heartRateItem) {
        this.overviewType = HEART_RATE_TYPE;
        this.heartRateItem = heartRateItem;
    }

    public HeartRateItem getHeartRateItem() {
        return heartRateItem;
    }
}
