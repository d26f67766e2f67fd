// Stand-in for the Maps SDK's PolylineOptions: stroke width and colour; lines are drawn in the order added, so zIndex and geodesic change nothing here.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    float width = 10;
    int color = 0xFF000000;

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }
}
