package com.obdeto.healthplus.model.sub_model;

/**
 * One point of a recorded route, as kept in the route's JSON coordinate list.
 */
public class LatLngItem {
    double latitude;
    double longitude;

    public LatLngItem() {
    }

    public LatLngItem(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
