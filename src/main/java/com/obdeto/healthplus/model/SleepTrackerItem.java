package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.droidinfinity.commonutilities.model.ChipItem;

import java.util.ArrayList;

import nb.d_2;
import nb.f_2;

/**
 * Sleep record passed as a Parcel. chipItems stays out of it.
 */
public class SleepTrackerItem implements Parcelable {

    /**
     * Transient and not parceled. It is null after unparceling or the no-argument constructor
     * until set.
     */
    @d_2
    private transient ArrayList<ChipItem> chipItems;

    @f_2("id")
    public int id;

    @f_2("a")
    public long startTime;

    @f_2("b")
    public long endTime;

    @f_2("c")
    public long sleepDebt;

    @f_2("d")
    public long timeSlept;

    @f_2("e")
    public long goalSleepTime;

    @f_2("f")
    public float sleepScore;

    @f_2("g")
    public String tags;

    @f_2("h")
    public int mood;

    @f_2("i")
    public String dreamNote;

    @f_2("j")
    public long lastModifiedTime;

    public SleepTrackerItem() {
    }

    @d_2
    public ArrayList<ChipItem> getChipItems() {
        return chipItems;
    }

    @d_2
    public String getDreamNote() {
        return dreamNote;
    }

    @d_2
    public long getEndTime() {
        return endTime;
    }

    @d_2
    public long getGoalSleepTime() {
        return goalSleepTime;
    }

    @d_2
    public int getId() {
        return id;
    }

    @d_2
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    @d_2
    public int getMood() {
        return mood;
    }

    @d_2
    public long getSleepDebt() {
        return sleepDebt;
    }

    @d_2
    public float getSleepScore() {
        return sleepScore;
    }

    @d_2
    public long getStartTime() {
        return startTime;
    }

    @d_2
    public String getTags() {
        return tags;
    }

    @d_2
    public long getTimeSlept() {
        return timeSlept;
    }

    @d_2
    public void setChipItems(ArrayList<ChipItem> chipItems) {
        this.chipItems = chipItems;
    }

    @d_2
    public void setDreamNote(String dreamNote) {
        this.dreamNote = dreamNote;
    }

    @d_2
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @d_2
    public void setGoalSleepTime(long goalSleepTime) {
        this.goalSleepTime = goalSleepTime;
    }

    @d_2
    public void setId(int id) {
        this.id = id;
    }

    @d_2
    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @d_2
    public void setMood(int mood) {
        this.mood = mood;
    }

    @d_2
    public void setSleepDebt(long sleepDebt) {
        this.sleepDebt = sleepDebt;
    }

    @d_2
    public void setSleepScore(float sleepScore) {
        this.sleepScore = sleepScore;
    }

    @d_2
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @d_2
    public void setTags(String tags) {
        this.tags = tags;
    }

    @d_2
    public void setTimeSlept(long timeSlept) {
        this.timeSlept = timeSlept;
    }

    /**
     * Eleven values go in this order, and the constructor below reads the same sequence. Five
     * longs come in a row, so reordering any of them on one side only still parses but assigns the
     * wrong values. tags and dreamNote may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.sleepDebt);
        dest.writeLong(this.timeSlept);
        dest.writeLong(this.goalSleepTime);
        dest.writeFloat(this.sleepScore);
        dest.writeString(this.tags);
        dest.writeInt(this.mood);
        dest.writeString(this.dreamNote);
        dest.writeLong(this.lastModifiedTime);
    }

    protected SleepTrackerItem(Parcel in) {
        this.id = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.sleepDebt = in.readLong();
        this.timeSlept = in.readLong();
        this.goalSleepTime = in.readLong();
        this.sleepScore = in.readFloat();
        this.tags = in.readString();
        this.mood = in.readInt();
        this.dreamNote = in.readString();
        this.lastModifiedTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable factory that Android finds by this name. newArray returns an array of nulls of
     * the given size.
     */
    public static final Creator<SleepTrackerItem> CREATOR = new Creator<SleepTrackerItem>() {
        @Override
        public SleepTrackerItem createFromParcel(Parcel source) {
            return new SleepTrackerItem(source);
        }

        @Override
        public SleepTrackerItem[] newArray(int size) {
            return new SleepTrackerItem[size];
        }
    };


}
