/*
 * Holds one water-intake record: the amount drunk with its unit code, an ideal intake, a
 * dehydration factor, the record's date and a last-modified time. The Firebase Realtime Database
 * maps the public fields under their @PropertyName keys, and every accessor is excluded so only
 * the fields count. For Parcel transfer, writeToParcel and the protected constructor exchange six
 * values in a fixed order. waterTrackerItems is private, transient and @Exclude, so it lives only
 * in memory on the current object.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

public class WaterTrackerItem implements Parcelable {
    @PropertyName("id") public int id;
    /**
     * Field order here does not follow the key letters; the mapper matches by key name, so
     * declaration order has no effect on stored data.
     */
    @PropertyName("c") public long dateTime;
    @PropertyName("d") public float idealWaterIntake;
    @PropertyName("e") public float dehydrationFactor;
    @PropertyName("a") public float waterIntake;
    @PropertyName("b") public int waterUnit;
    @PropertyName("f") public long lastModifiedTime;
    /**
     * Not part of the database mapping or of writeToParcel; it holds a value only while this
     * object is in memory.
     */
    @Exclude
    private transient String waterTrackerItems;

    @Exclude
    public long getDateTime() {
        return dateTime;
    }

    @Exclude
    public float getDehydrationFactor() {
        return dehydrationFactor;
    }

    @Exclude
    public int getId() {
        return id;
    }

    @Exclude
    public float getIdealWaterIntake() {
        return idealWaterIntake;
    }

    @Exclude
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    @Exclude
    public float getWaterIntake() {
        return waterIntake;
    }

    @Exclude
    public String getWaterTrackerItems() {
        return waterTrackerItems;
    }

    @Exclude
    public int getWaterUnit() {
        return waterUnit;
    }

    @Exclude
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    @Exclude
    public void setDehydrationFactor(float dehydrationFactor) {
        this.dehydrationFactor = dehydrationFactor;
    }

    @Exclude
    public void setId(int id) {
        this.id = id;
    }

    @Exclude
    public void setIdealWaterIntake(float idealWaterIntake) {
        this.idealWaterIntake = idealWaterIntake;
    }

    @Exclude
    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @Exclude
    public void setWaterIntake(float waterIntake) {
        this.waterIntake = waterIntake;
    }

    @Exclude
    public void setWaterTrackerItems(String waterTrackerItems) {
        this.waterTrackerItems = waterTrackerItems;
    }

    @Exclude
    public void setWaterUnit(int waterUnit) {
        this.waterUnit = waterUnit;
    }


    public static final Creator<WaterTrackerItem> CREATOR = new Creator<WaterTrackerItem>() {
        @Override
        public WaterTrackerItem createFromParcel(Parcel in) {
            return new WaterTrackerItem(in);
        }

        @Override
        public WaterTrackerItem[] newArray(int size) {
            return new WaterTrackerItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six values in this order, which the Parcel constructor reads back one for one; a
     * field added to the Parcel must be added in both places at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.dateTime);
        dest.writeFloat(this.waterIntake);
        dest.writeInt(this.waterUnit);
        dest.writeFloat(this.idealWaterIntake);
        dest.writeLong(this.lastModifiedTime);
    }

    /**
     * Needed by the Firebase mapper, which creates the object empty and then sets fields by key.
     */
    public WaterTrackerItem() {
    }

    protected WaterTrackerItem(Parcel in) {
        this.id = in.readInt();
        this.dateTime = in.readLong();
        this.waterIntake = in.readFloat();
        this.waterUnit = in.readInt();
        this.idealWaterIntake = in.readFloat();
        this.lastModifiedTime = in.readLong();
    }
}
