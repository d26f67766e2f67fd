package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.droidinfinity.commonutilities.model.ChipItem;

import java.util.ArrayList;

import nb.d_2;
import nb.f_2;

/**
 * Route activity record passed as a Parcel. chipItems is left out of the parcel.
 */
public class RouteActivityItem implements Parcelable {

    /**
     * Transient and never parceled. After unparceling, or from the no-argument constructor, it is
     * null until setChipItems is called.
     */
    @d_2
    private transient ArrayList<ChipItem> chipItems;

    @f_2("id")
    public int id;

    @f_2("a")
    public int activityType;

    @f_2("b")
    public int minutesPerformed;

    @f_2("c")
    public int caloriesBurned;

    @f_2("d")
    public long dateTime;

    @f_2("e")
    public float pace;

    @f_2("f")
    public float distance;

    @f_2("g")
    public int distanceUnit;

    @f_2("h")
    public int laps;

    @f_2("i")
    public int heartRate;

    @f_2("j")
    public String coordinatesTravelled;

    @f_2("k")
    public String tags;

    @f_2("l")
    public String comments;

    @f_2("m")
    public long lastModifiedTime;

    public RouteActivityItem() {
    }

    @d_2
    public int getActivityType() {
        return activityType;
    }

    @d_2
    public int getCaloriesBurned() {
        return caloriesBurned;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    @d_2
    public ArrayList<ChipItem> getChipItems() {
        return chipItems;
    }

    @d_2
    public String getComments() {
        return comments;
    }

    @d_2
    public String getCoordinatesTravelled() {
        return coordinatesTravelled;
    }

    @d_2
    public long getDateTime() {
        return dateTime;
    }

    @d_2
    public float getDistance() {
        return distance;
    }

    @d_2
    public int getDistanceUnit() {
        return distanceUnit;
    }

    @d_2
    public int getHeartRate() {
        return heartRate;
    }

    @d_2
    public int getId() {
        return id;
    }

    @d_2
    public int getLaps() {
        return laps;
    }

    @d_2
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    @d_2
    public int getMinutesPerformed() {
        return minutesPerformed;
    }

    @d_2
    public float getPace() {
        return pace;
    }

    @d_2
    public String getTags() {
        return tags;
    }

    @d_2
    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    @d_2
    public void setCaloriesBurned(int caloriesBurned) {
        this.caloriesBurned = caloriesBurned;
    }

    @d_2
    public void setChipItems(ArrayList<ChipItem> chipItems) {
        this.chipItems = chipItems;
    }

    @d_2
    public void setComments(String comments) {
        this.comments = comments;
    }

    @d_2
    public void setCoordinatesTravelled(String coordinatesTravelled) {
        this.coordinatesTravelled = coordinatesTravelled;
    }

    @d_2
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    @d_2
    public void setDistance(float distance) {
        this.distance = distance;
    }

    @d_2
    public void setDistanceUnit(int distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    @d_2
    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    @d_2
    public void setId(int id) {
        this.id = id;
    }

    @d_2
    public void setLaps(int laps) {
        this.laps = laps;
    }

    @d_2
    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @d_2
    public void setMinutesPerformed(int minutesPerformed) {
        this.minutesPerformed = minutesPerformed;
    }

    @d_2
    public void setPace(float pace) {
        this.pace = pace;
    }

    @d_2
    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Fourteen values go in a fixed order: ints, a long, two floats, ints, three strings and a
     * long. The Parcel constructor must mirror each position and type, since a mismatch shifts
     * every later read. chipItems is absent, so its contents do not survive.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.activityType);
        dest.writeInt(this.minutesPerformed);
        dest.writeInt(this.caloriesBurned);
        dest.writeLong(this.dateTime);
        // pace is written before distance, and both are floats. Swapping them on one side only
        // exchanges the values silently.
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild items, so renaming
     * it breaks unparceling.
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
