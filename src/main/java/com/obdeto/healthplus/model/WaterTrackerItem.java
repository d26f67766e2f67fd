package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import nb.d_2;
import nb.f_2;

/**
 * The parcel order is not the declaration order. It writes id, dateTime, waterIntake, waterUnit,
 * idealWaterIntake, lastModifiedTime. Follow writeToParcel, not the field list, when adding to
 * either side.
 */
public class WaterTrackerItem implements Parcelable {
    @f_2("id") public int id;
    @f_2("c") public long dateTime;
    @f_2("d") public float idealWaterIntake;
    @f_2("e") public float dehydrationFactor;
    @f_2("a") public float waterIntake;
    @f_2("b") public int waterUnit;
    @f_2("f") public long lastModifiedTime;
    /**
     * Transient and never written to the parcel, so it is null on an instance rebuilt through
     * CREATOR.
     */
    @d_2
    private transient String waterTrackerItems;

    @d_2
    public long getDateTime() {
        return dateTime;
    }

    @d_2
    public float getDehydrationFactor() {
        return dehydrationFactor;
    }

    @d_2
    public int getId() {
        return id;
    }

    @d_2
    public float getIdealWaterIntake() {
        return idealWaterIntake;
    }

    @d_2
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    @d_2
    public float getWaterIntake() {
        return waterIntake;
    }

    @d_2
    public String getWaterTrackerItems() {
        return waterTrackerItems;
    }

    @d_2
    public int getWaterUnit() {
        return waterUnit;
    }

    @d_2
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    @d_2
    public void setDehydrationFactor(float dehydrationFactor) {
        this.dehydrationFactor = dehydrationFactor;
    }

    @d_2
    public void setId(int id) {
        this.id = id;
    }

    @d_2
    public void setIdealWaterIntake(float idealWaterIntake) {
        this.idealWaterIntake = idealWaterIntake;
    }

    @d_2
    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @d_2
    public void setWaterIntake(float waterIntake) {
        this.waterIntake = waterIntake;
    }

    @d_2
    public void setWaterTrackerItems(String waterTrackerItems) {
        this.waterTrackerItems = waterTrackerItems;
    }

    @d_2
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.dateTime);
        dest.writeFloat(this.waterIntake);
        dest.writeInt(this.waterUnit);
        dest.writeFloat(this.idealWaterIntake);
        dest.writeLong(this.lastModifiedTime);
    }

    public WaterTrackerItem() {
    }

    /**
     * Reads mirror writeToParcel. Any field not written there keeps its default 0 or null on the
     * rebuilt instance.
     */
    protected WaterTrackerItem(Parcel in) {
        this.id = in.readInt();
        this.dateTime = in.readLong();
        this.waterIntake = in.readFloat();
        this.waterUnit = in.readInt();
        this.idealWaterIntake = in.readFloat();
        this.lastModifiedTime = in.readLong();
    }
}
