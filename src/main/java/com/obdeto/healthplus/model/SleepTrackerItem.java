/*
 * Records one sleep session with its times, score, mood, tags and a dream note. Its public fields
 * go to Firebase Realtime Database under single-letter @PropertyName keys, with the getters and
 * setters marked @Exclude. The same values cross a Parcel through writeToParcel and the Parcel
 * constructor in one fixed order. A ChipItem list is held only in memory.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.droidinfinity.commonutilities.model.ChipItem;

import java.util.ArrayList;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

public class SleepTrackerItem implements Parcelable {

    /**
     * Neither stored nor parcelled, so it is null on any object built by Firebase or from a Parcel
     * until setChipItems runs.
     */
    @Exclude
    private transient ArrayList<ChipItem> chipItems;

    @PropertyName("id")
    public int id;

    /**
     * The time values are longs that the code stores as given. Nothing here links them, so
     * timeSlept is not computed from startTime and endTime.
     */
    @PropertyName("a")
    public long startTime;

    @PropertyName("b")
    public long endTime;

    @PropertyName("c")
    public long sleepDebt;

    @PropertyName("d")
    public long timeSlept;

    @PropertyName("e")
    public long goalSleepTime;

    @PropertyName("f")
    public float sleepScore;

    @PropertyName("g")
    public String tags;

    /**
     * mood is an int code and tags a single String; neither is checked or parsed here.
     */
    @PropertyName("h")
    public int mood;

    @PropertyName("i")
    public String dreamNote;

    @PropertyName("j")
    public long lastModifiedTime;

    /**
     * Firebase needs this empty constructor, and all fields start at 0 or null.
     */
    public SleepTrackerItem() {
    }

    /**
     * Returns the list itself, not a copy.
     */
    @Exclude
    public ArrayList<ChipItem> getChipItems() {
        return chipItems;
    }

    @Exclude
    public String getDreamNote() {
        return dreamNote;
    }

    @Exclude
    public long getEndTime() {
        return endTime;
    }

    @Exclude
    public long getGoalSleepTime() {
        return goalSleepTime;
    }

    @Exclude
    public int getId() {
        return id;
    }

    @Exclude
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    @Exclude
    public int getMood() {
        return mood;
    }

    @Exclude
    public long getSleepDebt() {
        return sleepDebt;
    }

    @Exclude
    public float getSleepScore() {
        return sleepScore;
    }

    @Exclude
    public long getStartTime() {
        return startTime;
    }

    @Exclude
    public String getTags() {
        return tags;
    }

    @Exclude
    public long getTimeSlept() {
        return timeSlept;
    }

    @Exclude
    public void setChipItems(ArrayList<ChipItem> chipItems) {
        this.chipItems = chipItems;
    }

    @Exclude
    public void setDreamNote(String dreamNote) {
        this.dreamNote = dreamNote;
    }

    @Exclude
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Exclude
    public void setGoalSleepTime(long goalSleepTime) {
        this.goalSleepTime = goalSleepTime;
    }

    @Exclude
    public void setId(int id) {
        this.id = id;
    }

    @Exclude
    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @Exclude
    public void setMood(int mood) {
        this.mood = mood;
    }

    @Exclude
    public void setSleepDebt(long sleepDebt) {
        this.sleepDebt = sleepDebt;
    }

    @Exclude
    public void setSleepScore(float sleepScore) {
        this.sleepScore = sleepScore;
    }

    @Exclude
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Exclude
    public void setTags(String tags) {
        this.tags = tags;
    }

    @Exclude
    public void setTimeSlept(long timeSlept) {
        this.timeSlept = timeSlept;
    }

    /**
     * Writes eleven values, with chipItems excluded. The Parcel constructor must read them in this
     * exact order, because a Parcel carries no field names and a mismatch shifts every later read.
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

    /**
     * Reads in write order; chipItems stays null.
     */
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

    /**
     * Zero: no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the object from a Parcel through this CREATOR and the protected
     * constructor.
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
