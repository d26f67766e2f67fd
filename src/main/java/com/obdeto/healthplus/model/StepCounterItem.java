/*
 * Holds one step-count record that the Firebase Realtime Database maps through its public fields
 * and that Android can pass between components as a Parcel. Each public field has a @PropertyName,
 * so stored keys are the short names given there. Every getter and setter is marked @Exclude, so
 * the mapper does not also see them as properties under their long names. writeToParcel and the
 * Parcel constructor must handle the same five fields in the same order.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

public class StepCounterItem implements Parcelable {
    @PropertyName("id") public int id;
    @PropertyName("a") public int steps;
    @PropertyName("b") public int goalSteps;
    @PropertyName("c") public long dateTime;
    @PropertyName("d") public String hourItemList;

    @Exclude
    public long getDateTime() {
        return dateTime;
    }

    @Exclude
    public int getGoalSteps() {
        return goalSteps;
    }

    @Exclude
    public String getHourItemList() {
        return hourItemList;
    }

    @Exclude
    public int getId() {
        return id;
    }

    @Exclude
    public int getSteps() {
        return steps;
    }

    @Exclude
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    @Exclude
    public void setGoalSteps(int goalSteps) {
        this.goalSteps = goalSteps;
    }

    @Exclude
    public void setHourItemList(String hourItemList) {
        this.hourItemList = hourItemList;
    }

    @Exclude
    public void setId(int id) {
        this.id = id;
    }

    @Exclude
    public void setSteps(int steps) {
        this.steps = steps;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, so reads follow the order used
     * by writeToParcel.
     */
    public static final Creator<StepCounterItem> CREATOR = new Creator<StepCounterItem>() {
        @Override
        public StepCounterItem createFromParcel(Parcel in) {
            return new StepCounterItem(in);
        }

        @Override
        public StepCounterItem[] newArray(int size) {
            return new StepCounterItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.steps);
        dest.writeInt(this.goalSteps);
        dest.writeLong(this.dateTime);
        dest.writeString(this.hourItemList);
    }

    public StepCounterItem() {
    }

    /**
     * Reads id, steps, goalSteps, dateTime, then hourItemList; any change here must match
     * writeToParcel.
     */
    protected StepCounterItem(Parcel in) {
        this.id = in.readInt();
        this.steps = in.readInt();
        this.goalSteps = in.readInt();
        this.dateTime = in.readLong();
        this.hourItemList = in.readString();
    }
}
