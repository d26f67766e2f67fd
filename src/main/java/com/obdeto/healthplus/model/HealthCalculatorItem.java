/*
 * Carries one calculation result as an id, a type code and a float value. It parcels those three
 * in that order so it can cross Android component boundaries.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HealthCalculatorItem implements Parcelable {
    private int id;
    private int calculationType;
    private float value;

    /**
     * This is the only public constructor, so a caller must supply all three values at once.
     * Unlike the other model classes here, there is no no-argument form.
     */
    public HealthCalculatorItem(int id, int calculationType, float value) {
        this.id = id;
        this.calculationType = calculationType;
        this.value = value;
    }

    public int getCalculationType() {
        return calculationType;
    }

    public int getId() {
        return id;
    }

    public float getValue() {
        return value;
    }

    public void setCalculationType(int calculationType) {
        this.calculationType = calculationType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.calculationType);
        dest.writeFloat(this.value);
    }

    /**
     * Private, so CREATOR is the only route from a Parcel to an instance. It must read int, int,
     * float in exactly the order that writeToParcel writes them.
     */
    private HealthCalculatorItem(Parcel in) {
        this.id = in.readInt();
        this.calculationType = in.readInt();
        this.value = in.readFloat();
    }

    public static final Parcelable.Creator<HealthCalculatorItem> CREATOR = new Parcelable.Creator<HealthCalculatorItem>() {
        @Override
        public HealthCalculatorItem createFromParcel(Parcel source) {
            return new HealthCalculatorItem(source);
        }

        @Override
        public HealthCalculatorItem[] newArray(int size) {
            return new HealthCalculatorItem[size];
        }
    };
}
