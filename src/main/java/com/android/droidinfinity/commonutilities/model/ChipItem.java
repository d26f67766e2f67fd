/*
 * Holds one chip's id, icon resource name, text and category as a value object that can move three
 * ways: as JSON through Gson, as a Firebase Realtime Database record, and between Android
 * components as a Parcelable. Gson and Firebase both read the public fields under short keys. The
 * getters and setters carry @Exclude so Firebase does not map them as extra properties. Parcel
 * writing and reading share one fixed field order.
 */
package com.android.droidinfinity.commonutilities.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

public class ChipItem implements Parcelable {
    /**
     * Rebuilds chips through the protected Parcel constructor, as the Parcelable contract
     * requires, and sizes typed arrays for bulk unparceling.
     */
    public static final Creator<ChipItem> CREATOR = new Creator<ChipItem>() {
        @Override
        public ChipItem createFromParcel(Parcel in) {
            return new ChipItem(in);
        }

        @Override
        public ChipItem[] newArray(int size) {
            return new ChipItem[size];
        }
    };
    @SerializedName("id")
    @PropertyName("id")
    public int id;
    /**
     * Written under key "a"; when reading, Gson also accepts "iconResName", so JSON in either key
     * style fills this field.
     */
    @SerializedName(value = "a", alternate = "iconResName")
    @PropertyName("a")
    public String iconResName;
    @SerializedName(value = "b", alternate = "text")
    @PropertyName("b")
    public String text;
    @SerializedName(value = "c", alternate = "category")
    @PropertyName("c")
    public int category;

    /**
     * Stores -1 as the id, the value this class uses when no id is given.
     */
    public ChipItem(String iconResName, String text, int category) {
        this.id = -1;
        this.iconResName = iconResName;
        this.text = text;
        this.category = category;
    }

    public ChipItem(int id, String iconResName, String text, int category) {
        this.id = id;
        this.iconResName = iconResName;
        this.text = text;
        this.category = category;
    }

    /**
     * Leaves id and category at 0 and the strings null; Gson and Firebase build instances through
     * a no-argument constructor before filling the fields.
     */
    public ChipItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: int id, icon name, text, int category;
     * changing the order on one side only would put values into the wrong fields.
     */
    protected ChipItem(Parcel in) {
        this.id = in.readInt();
        this.iconResName = in.readString();
        this.text = in.readString();
        this.category = in.readInt();
    }

    @Exclude
    public int getCategory() {
        return category;
    }

    @Exclude
    public String getIconResName() {
        return iconResName;
    }

    @Exclude
    public int getId() {
        return id;
    }

    @Exclude
    public String getText() {
        return text;
    }

    @Exclude
    public void setCategory(int category) {
        this.category = category;
    }

    @Exclude
    public void setIconResName(String iconResName) {
        this.iconResName = iconResName;
    }

    @Exclude
    public void setId(int id) {
        this.id = id;
    }

    @Exclude
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read back at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.iconResName);
        dest.writeString(this.text);
        dest.writeInt(this.category);
    }
}
