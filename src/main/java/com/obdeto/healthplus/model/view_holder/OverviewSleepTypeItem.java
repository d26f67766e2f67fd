/*
 * Wraps one SleepTrackerItem as an overview card tagged SLEEP_TYPE; the getter returns the
 * reference given to the constructor.
 */
package com.obdeto.healthplus.model.view_holder;

import com.obdeto.healthplus.model.SleepTrackerItem;

public class OverviewSleepTypeItem extends OverviewItem {


    private SleepTrackerItem sleepTrackerItem;

    public OverviewSleepTypeItem(SleepTrackerItem sleepTrackerItem) {
        this.overviewType = SLEEP_TYPE;
        this.sleepTrackerItem = sleepTrackerItem;
    }

    public SleepTrackerItem getSleepTrackerItem() {
        return sleepTrackerItem;
    }
}
