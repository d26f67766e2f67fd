package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import nb.d_2;
import nb.f_2;

/**
 * Weight and height are floats, while waist and hip are ints. Each has its own unit int. This
 * class converts none of them, so values stay in whatever unit the caller set.
 */
public class UserDetailsItem implements Parcelable {
    /* Basic Info */
    @f_2("id") public int id;
    @f_2("a") public String displayName;
    @f_2("b") public int gender;
    @f_2("c") public long dateOfBirth;
    /**
     * Age is held apart from dateOfBirth. Nothing here keeps the two consistent, so setting one
     * leaves the other unchanged.
     */
    @f_2("d") public int age;

    @f_2("e") public int weightId;
    @f_2("f") public float weight;
    @f_2("g") public int weightUnit;
    @f_2("h") public float height;
    @f_2("i") public int heightUnit;

    @f_2("j") public int waist;
    @f_2("k") public int waistUnit;
    @f_2("l") public int hip;
    @f_2("m") public int hipUnit;

    /* Extra Info */
    @f_2("n") public int activityLevel;
    @f_2("o") public long lastModifiedTime;


    @d_2
    public int getActivityLevel() {
        return activityLevel;
    }

    @d_2
    public int getAge() {
        return age;
    }

    @d_2
    public long getDateOfBirth() {
        return dateOfBirth;
    }

    @d_2
    public String getDisplayName() {
        return displayName;
    }

    @d_2
    public int getGender() {
        return gender;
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
    public int getHip() {
        return hip;
    }

    @d_2
    public int getHipUnit() {
        return hipUnit;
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
    public int getWaist() {
        return waist;
    }

    @d_2
    public int getWaistUnit() {
        return waistUnit;
    }

    @d_2
    public float getWeight() {
        return weight;
    }

    @d_2
    public int getWeightId() {
        return weightId;
    }

    @d_2
    public int getWeightUnit() {
        return weightUnit;
    }

    @d_2
    public void setActivityLevel(int activityLevel) {
        this.activityLevel = activityLevel;
    }

    @d_2
    public void setAge(int age) {
        this.age = age;
    }

    @d_2
    public void setDateOfBirth(long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    @d_2
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @d_2
    public void setGender(int gender) {
        this.gender = gender;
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
    public void setHip(int hip) {
        this.hip = hip;
    }

    @d_2
    public void setHipUnit(int hipUnit) {
        this.hipUnit = hipUnit;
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
    public void setWaist(int waist) {
        this.waist = waist;
    }

    @d_2
    public void setWaistUnit(int waistUnit) {
        this.waistUnit = waistUnit;
    }

    @d_2
    public void setWeight(float weight) {
        this.weight = weight;
    }

    @d_2
    public void setWeightId(int weightId) {
        this.weightId = weightId;
    }

    @d_2
    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }


    public static final Creator<UserDetailsItem> CREATOR = new Creator<UserDetailsItem>() {
        @Override
        public UserDetailsItem createFromParcel(Parcel in) {
            return new UserDetailsItem(in);
        }

        @Override
        public UserDetailsItem[] newArray(int size) {
            return new UserDetailsItem[size];
        }
    };

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes sixteen values: int, String, int, long, int, int, float, int, float, then six ints
     * and a final long. A new field must go in the same position here and in the parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.displayName);
        dest.writeInt(this.gender);
        dest.writeLong(this.dateOfBirth);
        dest.writeInt(this.age);
        dest.writeInt(this.weightId);
        dest.writeFloat(this.weight);
        dest.writeInt(this.weightUnit);
        dest.writeFloat(this.height);
        dest.writeInt(this.heightUnit);
        dest.writeInt(this.waist);
        dest.writeInt(this.waistUnit);
        dest.writeInt(this.hip);
        dest.writeInt(this.hipUnit);
        dest.writeInt(this.activityLevel);
        dest.writeLong(this.lastModifiedTime);
    }

    /**
     * Leaves every field at 0, 0.0f or null until set.
     */
    public UserDetailsItem() {
    }

    /**
     * Must mirror writeToParcel value for value. Reading a float where an int was written misreads
     * it silently. A long/int mismatch shifts every later field. displayName may come back null.
     */
    protected UserDetailsItem(Parcel in) {
        this.id = in.readInt();
        this.displayName = in.readString();
        this.gender = in.readInt();
        this.dateOfBirth = in.readLong();
        this.age = in.readInt();
        this.weightId = in.readInt();
        this.weight = in.readFloat();
        this.weightUnit = in.readInt();
        this.height = in.readFloat();
        this.heightUnit = in.readInt();
        this.waist = in.readInt();
        this.waistUnit = in.readInt();
        this.hip = in.readInt();
        this.hipUnit = in.readInt();
        this.activityLevel = in.readInt();
        this.lastModifiedTime = in.readLong();
    }
}
