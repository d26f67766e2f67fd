package com.obdeto.healthplus.model.sub_model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One point of a recorded heart-rate trace: its place on the live graph (x, y) and the time since
 * the measurement started, in ms. Stored as JSON in the heart-rate entry, and handed back to a
 * caller of the measuring screen as a Parcelable list.
 */
public class LinePointItem implements Parcelable {
    public float x;
    public float y;
    public long time;

    public LinePointItem() {
    }

    protected LinePointItem(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        time = in.readLong();
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeLong(time);
    }

    public static final Creator<LinePointItem> CREATOR = new Creator<LinePointItem>() {
        @Override
        public LinePointItem createFromParcel(Parcel source) {
            return new LinePointItem(source);
        }

        @Override
        public LinePointItem[] newArray(int size) {
            return new LinePointItem[size];
        }
    };
}
