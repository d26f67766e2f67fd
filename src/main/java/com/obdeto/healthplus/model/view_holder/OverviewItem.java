/*
 * Base for overview cards: each subclass constructor sets overviewType to one of the nine
 * constants below, and getOverviewType exposes it.
 */
package com.obdeto.healthplus.model.view_holder;

import java.util.List;

public class OverviewItem {
    public static final transient int WEIGHT_TYPE = 0, WATER_TYPE = 1,
            CALORIES_BURNED_TYPE = 2, CALORIES_GAINED_TYPE = 3,
            HEART_RATE_TYPE = 4, SLEEP_TYPE = 5,
            STEP_COUNTER_TYPE = 6, DISTANCE_TYPE = 7,
            MISSED_PILL_TYPE = 8;


    /**
     * Private with no setter, so subclasses cannot assign it.
     */
    private List<?> overviewItems;
    int overviewType;

    public List<?> getOverviewItems() {
        return overviewItems;
    }

    public int getOverviewType() {
        return overviewType;
    }
}
