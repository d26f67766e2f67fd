package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.droidinfinity.commonutilities.model.ChipItem;

import java.util.ArrayList;

import nb.d_2;
import nb.f_2;

/**
 * One weight record. previousWeight, changePercent, bodyMassIndex and variationFromGoalPercent are
 * stored as set. This class derives none of them, so changing weight or height through a setter
 * leaves them unchanged.
 */
public class WeightTrackerItem implements Parcelable {
    @f_2("id") public int id;
    @f_2("a") public float weight;
    @f_2("b") public int weightUnit;
    @f_2("c") public float previousWeight;
    @f_2("d") public float height;
    @f_2("e") public int heightUnit;
    @f_2("f") public float fatMass;
    @f_2("g") public float bodyMassIndex;
    @f_2("h") public float changePercent;
    @f_2("i") public float variationFromGoalPercent;
    @f_2("j") public String goalItem;
    @f_2("k") public String tags;
    @f_2("l") public String notes;
    @f_2("m") public long dateTime;
    @f_2("n") public long lastModifiedTime;

    /**
     * Transient and absent from the parcel, so it is null after a parcel round trip. Only the tags
     * String is parcelled.
     */
    @d_2 private transient ArrayList<ChipItem> chipItems;

    @d_2
    public float getBodyMassIndex() {
        return bodyMassIndex;
    }

    @d_2
    public float getChangePercent() {
        return changePercent;
    }

    @d_2
    public ArrayList<ChipItem> getChipItems() {
        return chipItems;
    }

    @d_2
    public long getDateTime() {
        return dateTime;
    }

    @d_2
    public float getFatMass() {
        return fatMass;
    }

    @d_2
    public String getGoalItem() {
        return goalItem;
    }

    @d_2
    public float getHeight() {
        return height;
    }

    @d_2
    public int getHeightUnit() {
        return heightUnit;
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
    public String getNotes() {
        return notes;
    }

    @d_2
    public float getPreviousWeight() {
        return previousWeight;
    }

    @d_2
    public String getTags() {
        return tags;
    }

    @d_2
    public float getVariationFromGoalPercent() {
        return variationFromGoalPercent;
    }

    @d_2
    public float getWeight() {
        return weight;
    }

    @d_2
    public int getWeightUnit() {
        return weightUnit;
    }

    @d_2
    public void setBodyMassIndex(float bodyMassIndex) {
        this.bodyMassIndex = bodyMassIndex;
    }

    @d_2
    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }

    /**
     * Stores the caller's list by reference without copying. Later changes to that list show
     * through getChipItems.
     */
    @d_2
    public void setChipItems(ArrayList<ChipItem> chipItems) {
        this.chipItems = chipItems;
    }

    @d_2
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    @d_2
    public void setFatMass(float fatMass) {
        this.fatMass = fatMass;
    }

    @d_2
    public void setGoalItem(String goalItem) {
        this.goalItem = goalItem;
    }

    @d_2
    public void setHeight(float height) {
        this.height = height;
    }

    @d_2
    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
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
    public void setNotes(String notes) {
        this.notes = notes;
    }

    @d_2
    public void setPreviousWeight(float previousWeight) {
        this.previousWeight = previousWeight;
    }

    @d_2
    public void setTags(String tags) {
        this.tags = tags;
    }

    @d_2
    public void setVariationFromGoalPercent(float variationFromGoalPercent) {
        this.variationFromGoalPercent = variationFromGoalPercent;
    }

    @d_2
    public void setWeight(float weight) {
        this.weight = weight;
    }

    @d_2
    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }


    /**
     * newArray returns an array of nulls, and createFromParcel supplies each entry.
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

    /**
     * Returns 0 because no written value is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order: int, float, int, float, float, int, four floats, three Strings, two longs. The
     * Strings may be null; Parcel writes null, and readString returns it as null.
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
        dest.writeString(this.goalItem);
        dest.writeString(this.tags);
        dest.writeString(this.notes);
        dest.writeLong(this.dateTime);
        dest.writeLong(this.lastModifiedTime);
    }

    public WeightTrackerItem() {
    }

    /**
     * Must match writeToParcel type by type. Reading a float where an int was written misreads it
     * silently. A long/int mismatch shifts every later field.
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
