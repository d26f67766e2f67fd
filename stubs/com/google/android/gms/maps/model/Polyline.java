// Stand-in for the Maps SDK's Polyline: a line on the map stand-in; setting its points redraws the map.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final View mapView;
    private final float width;
    private final int color;
    private List<LatLng> points = new ArrayList<>();

    public Polyline(PolylineOptions options, View mapView) {
        this.mapView = mapView;
        this.width = options.width;
        this.color = options.color;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        mapView.invalidate();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
