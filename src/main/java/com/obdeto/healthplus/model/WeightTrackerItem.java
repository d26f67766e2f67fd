/*
 * Holds one weight entry: weight and height with their unit codes, the prior weight, fat mass,
 * body-mass index, two percentages, goal, tags, notes, the entry's time and a last-modified time.
 * It is stored in the Firebase Realtime Database through its public fields under short
 * @PropertyName keys, and it crosses Android component boundaries as a Parcel. Nothing here is
 * computed: previousWeight, bodyMassIndex and both percentages hold whatever the caller sets. All
 * fifteen public fields go out through writeToParcel and come back in the same order through the
 * protected constructor.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.droidinfinity.commonutilities.model.ChipItem;

import java.util.ArrayList;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

public class WeightTrackerItem implements Parcelable {
    @PropertyName("id") public int id;
    @PropertyName("a") public float weight;
    @PropertyName("b") public int weightUnit;
    /**
     * Stored per entry beside weight; this class never derives changePercent or any other value
     * from it.
     */
    @PropertyName("c") public float previousWeight;
    @PropertyName("d") public float height;
    @PropertyName("e") public int heightUnit;
    @PropertyName("f") public float fatMass;
    @PropertyName("g") public float bodyMassIndex;
    @PropertyName("h") public float changePercent;
    @PropertyName("i") public float variationFromGoalPercent;
    /**
     * goalItem, tags and notes are plain strings in both the database and the Parcel; any
     * structure inside them is up to the code that builds them.
     */
    @PropertyName("j") public String goalItem;
    @PropertyName("k") public String tags;
    @PropertyName("l") public String notes;
    @PropertyName("m") public long dateTime;
    @PropertyName("n") public long lastModifiedTime;

    @Exclude private transient ArrayList<ChipItem> chipItems;

    @Exclude
    public float getBodyMassIndex() {
        return bodyMassIndex;
    }

    @Exclude
    public float getChangePercent() {
        return changePercent;
    }

    @Exclude
    public ArrayList<ChipItem> getChipItems() {
        return chipItems;
    }

    @Exclude
    public long getDateTime() {
        return dateTime;
    }

    @Exclude
    public float getFatMass() {
        return fatMass;
    }

    @Exclude
    public String getGoalItem() {
        return goalItem;
    }

    @Exclude
    public float getHeight() {
        return height;
    }

    @Exclude
    public int getHeightUnit() {
        return heightUnit;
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
    public String getNotes() {
        return notes;
    }

    @Exclude
    public float getPreviousWeight() {
        return previousWeight;
    }

    @Exclude
    public String getTags() {
        return tags;
    }

    @Exclude
    public float getVariationFromGoalPercent() {
        return variationFromGoalPercent;
    }

    @Exclude
    public float getWeight() {
        return weight;
    }

    @Exclude
    public int getWeightUnit() {
        return weightUnit;
    }

    @Exclude
    public void setBodyMassIndex(float bodyMassIndex) {
        this.bodyMassIndex = bodyMassIndex;
    }

    @Exclude
    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }

    @Exclude
    public void setChipItems(ArrayList<ChipItem> chipItems) {
        this.chipItems = chipItems;
    }

    @Exclude
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    @Exclude
    public void setFatMass(float fatMass) {
        this.fatMass = fatMass;
    }

    @Exclude
    public void setGoalItem(String goalItem) {
        this.goalItem = goalItem;
    }

    @Exclude
    public void setHeight(float height) {
        this.height = height;
    }

    @Exclude
    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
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
    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Exclude
    public void setPreviousWeight(float previousWeight) {
        this.previousWeight = previousWeight;
    }

    @Exclude
    public void setTags(String tags) {
        this.tags = tags;
    }

    @Exclude
    public void setVariationFromGoalPercent(float variationFromGoalPercent) {
        this.variationFromGoalPercent = variationFromGoalPercent;
    }

    @Exclude
    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Exclude
    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }


    /**
     * Creates instances through the Parcel constructor, and sized arrays, for Android's Parcel
     * machinery.
     */
    public static final Creator<WeightTrackerItem> CREATOR = new Creator<WeightTrackerItem>() {
        @Override
        public WeightTrackerItem createFromParcel(Parcel in) {
            return new WeightTrackerItem(in);
        }

        @Override
        public WeightTrackerItem[] newArray(int size) {
            return new WeightTrackerItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is the Parcel contract: ints, floats, strings and longs must be read back as the
     * same types in this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeFloat(this.weight);
        dest.writeInt(this.weightUnit);
        dest.writeFloat(this.previousWeight);
        dest.writeFloat(this.height);
        dest.writeInt(this.heightUnit);
        dest.writeFloat(this.fatMass);
        dest.writeFloat(this.bodyMassIndex);
        dest.writeFloat(this.changePercent);
        dest.writeFloat(this.variationFromGoalPercent);
        // Null strings are allowed; Parcel writes a marker and readString returns null for them.
        dest.writeString(this.goalItem);
        dest.writeString(this.tags);
        dest.writeString(this.notes);
        dest.writeLong(this.dateTime);
        dest.writeLong(this.lastModifiedTime);
    }

    /**
     * Required by the Firebase mapper to create the object before assigning each key's value;
     * chipItems starts null.
     */
    public WeightTrackerItem() {
    }

    /**
     * Reads the fifteen values written by writeToParcel, one for one.
     */
    protected WeightTrackerItem(Parcel in) {
        this.id = in.readInt();
        this.weight = in.readFloat();
        this.weightUnit = in.readInt();
        this.previousWeight = in.readFloat();
        this.height = in.readFloat();
        this.heightUnit = in.readInt();
        this.fatMass = in.readFloat();
        this.bodyMassIndex = in.readFloat();
        this.changePercent = in.readFloat();
        this.variationFromGoalPercent = in.readFloat();
        this.goalItem = in.readString();
        this.tags = in.readString();
        this.notes = in.readString();
        this.dateTime = in.readLong();
        this.lastModifiedTime = in.readLong();
    }
}
