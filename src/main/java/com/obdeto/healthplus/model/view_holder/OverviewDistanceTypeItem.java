/*
 * Overview card for distance covered: a float amount and an int unit code, tagged DISTANCE_TYPE so
 * getOverviewType can identify it.
 */
package com.obdeto.healthplus.model.view_holder;

public class OverviewDistanceTypeItem extends OverviewItem {
    private float distance;
    private int distanceUnit;

    public OverviewDistanceTypeItem(float distance, int distanceUnit) {
        this.overviewType = DISTANCE_TYPE;
        this.distance = distance;
        this.distanceUnit = distanceUnit;
    }

    public float getDistance() {
        return distance;
    }

    public int getDistanceUnit() {
        return distanceUnit;
    }
}
