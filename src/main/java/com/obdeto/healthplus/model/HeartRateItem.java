/*
 * Holds one heart-rate reading with its measuring type, time, activity name, tags, line points,
 * comments, source and last-modified time. Public fields map to short Firebase Realtime Database
 * keys via @PropertyName, and the @Keep getters and setters survive code shrinking. writeToParcel
 * and the Parcel constructor move ten fields in one fixed order. The chip list is left out of
 * both.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.droidinfinity.commonutilities.model.ChipItem;

import java.util.ArrayList;

import androidx.annotation.Keep;
import com.google.firebase.database.PropertyName;

public class HeartRateItem implements Parcelable {
    /**
     * Keys are single letters except "id", and they do not follow declaration order: linePoints
     * uses "k" while comments continues with "f".
     */
    @PropertyName("id")
    public int id;
    @PropertyName("a")
    public int heartRate;
    @PropertyName("b")
    public int measuringType;
    @PropertyName("c")
    public long dateTime;
    @PropertyName("d")
    public String activityName;
    @PropertyName("e")
    public String tags;
    @PropertyName("k")
    public String linePoints;
    @PropertyName("f")
    public String comments;
    @PropertyName("g")
    public String measurementSource;
    /**
     * A separate timestamp from dateTime. No other setter touches it, so callers must update it
     * themselves whenever they change the record.
     */
    @PropertyName("h")
    public long lastModifiedTime;
    /**
     * Transient and absent from the parcel, so an instance rebuilt through CREATOR has null chip
     * items until setChipItems runs again. The getter hands out the stored list itself, so changes
     * made through it show up here.
     */
    @Keep
    private transient ArrayList<ChipItem> chipItems;

    /**
     * Leaves ints and longs at 0 and strings null until the setters or the database mapper fill
     * them.
     */
    public HeartRateItem() {
    }

    @Keep
    public String getActivityName() {
        return activityName;
    }

    @Keep
    public ArrayList<ChipItem> getChipItems() {
        return chipItems;
    }

    @Keep
    public String getComments() {
        return comments;
    }

    @Keep
    public long getDateTime() {
        return dateTime;
    }

    @Keep
    public int getHeartRate() {
        return heartRate;
    }

    @Keep
    public int getId() {
        return id;
    }

    @Keep
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    @Keep
    public String getLinePoints() {
        return linePoints;
    }

    @Keep
    public String getMeasurementSource() {
        return measurementSource;
    }

    @Keep
    public int getMeasuringType() {
        return measuringType;
    }

    @Keep
    public String getTags() {
        return tags;
    }

    @Keep
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    @Keep
    public void setChipItems(ArrayList<ChipItem> chipItems) {
        this.chipItems = chipItems;
    }

    @Keep
    public void setComments(String comments) {
        this.comments = comments;
    }

    @Keep
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    @Keep
    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    @Keep
    public void setId(int id) {
        this.id = id;
    }

    @Keep
    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @Keep
    public void setLinePoints(String linePoints) {
        this.linePoints = linePoints;
    }

    @Keep
    public void setMeasurementSource(String measurementSource) {
        this.measurementSource = measurementSource;
    }

    @Keep
    public void setMeasuringType(int measuringType) {
        this.measuringType = measuringType;
    }

    @Keep
    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.heartRate);
        dest.writeInt(this.measuringType);
        dest.writeLong(this.dateTime);
        dest.writeString(this.activityName);
        dest.writeString(this.tags);
        dest.writeString(this.linePoints);
        dest.writeString(this.comments);
        dest.writeString(this.measurementSource);
        dest.writeLong(this.lastModifiedTime);
    }

    /**
     * Must read exactly the ten values that writeToParcel writes, at the same positions and with
     * the same types. chipItems is not restored.
     */
    protected HeartRateItem(Parcel in) {
        this.id = in.readInt();
        this.heartRate = in.readInt();
        this.measuringType = in.readInt();
        this.dateTime = in.readLong();
        this.activityName = in.readString();
        this.tags = in.readString();
        this.linePoints = in.readString();
        this.comments = in.readString();
        this.measurementSource = in.readString();
        this.lastModifiedTime = in.readLong();
    }

    public static final Parcelable.Creator<HeartRateItem> CREATOR = new Parcelable.Creator<HeartRateItem>() {
        @Override
        public HeartRateItem createFromParcel(Parcel source) {
            return new HeartRateItem(source);
        }

        @Override
        public HeartRateItem[] newArray(int size) {
            return new HeartRateItem[size];
        }
    };
}
