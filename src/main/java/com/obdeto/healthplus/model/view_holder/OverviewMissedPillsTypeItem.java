/*
 * Overview card holding only a missed-pill count, tagged MISSED_PILL_TYPE by the constructor.
 */
package com.obdeto.healthplus.model.view_holder;

public class OverviewMissedPillsTypeItem extends OverviewItem {
    private int count;

    public OverviewMissedPillsTypeItem(int count) {
        this.overviewType = MISSED_PILL_TYPE;
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
