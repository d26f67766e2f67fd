/*
 * Records one tracked activity session with its measurements, a route string, tags and notes. The
 * public fields are stored in Firebase Realtime Database under short @PropertyName keys. Every
 * getter and setter is marked @Exclude, so the mapper uses only those fields. The same values
 * travel through a Parcel via writeToParcel and the Parcel constructor in one fixed order, while a
 * list of ChipItem objects is held only in memory.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.droidinfinity.commonutilities.model.ChipItem;

import java.util.ArrayList;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

public class RouteActivityItem implements Parcelable {

    @Exclude
    private transient ArrayList<ChipItem> chipItems;

    /**
     * Keys are single letters in declaration order. Stored records depend on these strings, not on
     * the Java names, so a key must not change once data exists.
     */
    @PropertyName("id")
    public int id;

    @PropertyName("a")
    public int activityType;

    @PropertyName("b")
    public int minutesPerformed;

    @PropertyName("c")
    public int caloriesBurned;

    @PropertyName("d")
    public long dateTime;

    @PropertyName("e")
    public float pace;

    @PropertyName("f")
    public float distance;

    @PropertyName("g")
    public int distanceUnit;

    @PropertyName("h")
    public int laps;

    @PropertyName("i")
    public int heartRate;

    @PropertyName("j")
    public String coordinatesTravelled;

    @PropertyName("k")
    public String tags;

    @PropertyName("l")
    public String comments;

    @PropertyName("m")
    public long lastModifiedTime;

    /**
     * Firebase creates instances through this constructor. Nothing is initialized, so numbers
     * start at 0, and strings and chipItems start at null.
     */
    public RouteActivityItem() {
    }

    @Exclude
    public int getActivityType() {
        return activityType;
    }

    @Exclude
    public int getCaloriesBurned() {
        return caloriesBurned;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it affect this object.
     */
    @Exclude
    public ArrayList<ChipItem> getChipItems() {
        return chipItems;
    }

    @Exclude
    public String getComments() {
        return comments;
    }

    @Exclude
    public String getCoordinatesTravelled() {
        return coordinatesTravelled;
    }

    @Exclude
    public long getDateTime() {
        return dateTime;
    }

    @Exclude
    public float getDistance() {
        return distance;
    }

    @Exclude
    public int getDistanceUnit() {
        return distanceUnit;
    }

    @Exclude
    public int getHeartRate() {
        return heartRate;
    }

    @Exclude
    public int getId() {
        return id;
    }

    @Exclude
    public int getLaps() {
        return laps;
    }

    @Exclude
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    @Exclude
    public int getMinutesPerformed() {
        return minutesPerformed;
    }

    @Exclude
    public float getPace() {
        return pace;
    }

    @Exclude
    public String getTags() {
        return tags;
    }

    @Exclude
    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    @Exclude
    public void setCaloriesBurned(int caloriesBurned) {
        this.caloriesBurned = caloriesBurned;
    }

    @Exclude
    public void setChipItems(ArrayList<ChipItem> chipItems) {
        this.chipItems = chipItems;
    }

    @Exclude
    public void setComments(String comments) {
        this.comments = comments;
    }

    @Exclude
    public void setCoordinatesTravelled(String coordinatesTravelled) {
        this.coordinatesTravelled = coordinatesTravelled;
    }

    @Exclude
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    @Exclude
    public void setDistance(float distance) {
        this.distance = distance;
    }

    @Exclude
    public void setDistanceUnit(int distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    @Exclude
    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    @Exclude
    public void setId(int id) {
        this.id = id;
    }

    @Exclude
    public void setLaps(int laps) {
        this.laps = laps;
    }

    @Exclude
    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @Exclude
    public void setMinutesPerformed(int minutesPerformed) {
        this.minutesPerformed = minutesPerformed;
    }

    @Exclude
    public void setPace(float pace) {
        this.pace = pace;
    }

    @Exclude
    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Writes 14 values and leaves chipItems out. The order must match the Parcel constructor
     * exactly, because a Parcel stores values without names; a swap would put, say, the pace float
     * into distance.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.activityType);
        dest.writeInt(this.minutesPerformed);
        dest.writeInt(this.caloriesBurned);
        dest.writeLong(this.dateTime);
        dest.writeFloat(this.pace);
        dest.writeFloat(this.distance);
        dest.writeInt(this.distanceUnit);
        dest.writeInt(this.laps);
        dest.writeInt(this.heartRate);
        dest.writeString(this.coordinatesTravelled);
        dest.writeString(this.tags);
        dest.writeString(this.comments);
        dest.writeLong(this.lastModifiedTime);
    }

    /**
     * Reads in the write order. chipItems is not in the Parcel and stays null.
     */
    protected RouteActivityItem(Parcel in) {
        this.id = in.readInt();
        this.activityType = in.readInt();
        this.minutesPerformed = in.readInt();
        this.caloriesBurned = in.readInt();
        this.dateTime = in.readLong();
        this.pace = in.readFloat();
        this.distance = in.readFloat();
        this.distanceUnit = in.readInt();
        this.laps = in.readInt();
        this.heartRate = in.readInt();
        this.coordinatesTravelled = in.readString();
        this.tags = in.readString();
        this.comments = in.readString();
        this.lastModifiedTime = in.readLong();
    }

    /**
     * Zero: the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild the object from a Parcel and to allocate typed arrays.
     */
    public static final Creator<RouteActivityItem> CREATOR = new Creator<RouteActivityItem>() {
        @Override
        public RouteActivityItem createFromParcel(Parcel source) {
            return new RouteActivityItem(source);
        }

        @Override
        public RouteActivityItem[] newArray(int size) {
            return new RouteActivityItem[size];
        }
    };


}
