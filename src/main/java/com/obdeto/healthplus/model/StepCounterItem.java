package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import nb.d_2;
import nb.f_2;

/**
 * Fixed parcel layout: id, steps, goalSteps, dateTime, hourItemList, in that order. The parcel
 * constructor must read it the same way.
 */
public class StepCounterItem implements Parcelable {
    @f_2("id") public int id;
    @f_2("a") public int steps;
    @f_2("b") public int goalSteps;
    @f_2("c") public long dateTime;
    @f_2("d") public String hourItemList;

    @d_2
    public long getDateTime() {
        return dateTime;
    }

    @d_2
    public int getGoalSteps() {
        return goalSteps;
    }

    @d_2
    public String getHourItemList() {
        return hourItemList;
    }

    @d_2
    public int getId() {
        return id;
    }

    @d_2
    public int getSteps() {
        return steps;
    }

    @d_2
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    @d_2
    public void setGoalSteps(int goalSteps) {
        this.goalSteps = goalSteps;
    }

    @d_2
    public void setHourItemList(String hourItemList) {
        this.hourItemList = hourItemList;
    }

    @d_2
    public void setId(int id) {
        this.id = id;
    }

    @d_2
    public void setSteps(int steps) {
        this.steps = steps;
    }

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
     * Reads exactly the order and types writeToParcel writes. Swapping a readInt for a readLong
     * would shift every later field. hourItemList comes back null if null was written.
     */
    protected StepCounterItem(Parcel in) {
        this.id = in.readInt();
        this.steps = in.readInt();
        this.goalSteps = in.readInt();
        this.dateTime = in.readLong();
        this.hourItemList = in.readString();
    }
}
