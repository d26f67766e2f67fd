package com.obdeto.healthplus.model.sub_model;

/**
 * One point of a recorded heart-rate trace: its place on the live graph (x, y) and the time since
 * the measurement started, in ms. Stored as JSON in the heart-rate entry.
 */
public class LinePointItem {
    public float x;
    public float y;
    public long time;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
