/*
 * Holds a user's profile: name, gender, birth date, age, body measurements each paired with an int
 * unit code, activity level and a last-modified time. The Firebase Realtime Database maps the
 * public fields under their short @PropertyName keys. Android Parcels carry the same object:
 * writeToParcel flattens it and the protected Parcel constructor rebuilds it. The getters and
 * setters carry @Exclude, so the mapper reads and writes only the fields, and the Parcel side
 * handles all sixteen fields in one identical order.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

public class UserDetailsItem implements Parcelable {
    /* Basic Info */
    @PropertyName("id") public int id;
    @PropertyName("a") public String displayName;
    @PropertyName("b") public int gender;
    @PropertyName("c") public long dateOfBirth;
    @PropertyName("d") public int age;

    @PropertyName("e") public int weightId;
    @PropertyName("f") public float weight;
    /**
     * Each measurement has its own int unit code, and nothing here converts between units; waist
     * and hip are ints while weight and height are floats.
     */
    @PropertyName("g") public int weightUnit;
    @PropertyName("h") public float height;
    @PropertyName("i") public int heightUnit;

    @PropertyName("j") public int waist;
    @PropertyName("k") public int waistUnit;
    @PropertyName("l") public int hip;
    @PropertyName("m") public int hipUnit;

    /* Extra Info */
    @PropertyName("n") public int activityLevel;
    @PropertyName("o") public long lastModifiedTime;


    @Exclude
    public int getActivityLevel() {
        return activityLevel;
    }

    @Exclude
    public int getAge() {
        return age;
    }

    @Exclude
    public long getDateOfBirth() {
        return dateOfBirth;
    }

    @Exclude
    public String getDisplayName() {
        return displayName;
    }

    @Exclude
    public int getGender() {
        return gender;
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
    public int getHip() {
        return hip;
    }

    @Exclude
    public int getHipUnit() {
        return hipUnit;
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
    public int getWaist() {
        return waist;
    }

    @Exclude
    public int getWaistUnit() {
        return waistUnit;
    }

    @Exclude
    public float getWeight() {
        return weight;
    }

    @Exclude
    public int getWeightId() {
        return weightId;
    }

    @Exclude
    public int getWeightUnit() {
        return weightUnit;
    }

    @Exclude
    public void setActivityLevel(int activityLevel) {
        this.activityLevel = activityLevel;
    }

    @Exclude
    public void setAge(int age) {
        this.age = age;
    }

    @Exclude
    public void setDateOfBirth(long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    @Exclude
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Exclude
    public void setGender(int gender) {
        this.gender = gender;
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
    public void setHip(int hip) {
        this.hip = hip;
    }

    @Exclude
    public void setHipUnit(int hipUnit) {
        this.hipUnit = hipUnit;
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
    public void setWaist(int waist) {
        this.waist = waist;
    }

    @Exclude
    public void setWaistUnit(int waistUnit) {
        this.waistUnit = waistUnit;
    }

    @Exclude
    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Exclude
    public void setWeightId(int weightId) {
        this.weightId = weightId;
    }

    @Exclude
    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }


    /**
     * Android uses this to rebuild instances, and arrays of them, after a Parcel transfer.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order defines the Parcel layout; the constructor below must read the same types in
     * the same order, or later fields would be read from the wrong positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // writeString accepts null, so a missing displayName comes back as null.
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
     * Public no-argument constructor the Firebase mapper uses before filling fields by key;
     * numbers start at zero and displayName at null.
     */
    public UserDetailsItem() {
    }

    /**
     * Mirrors writeToParcel exactly, ending with the long lastModifiedTime.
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
