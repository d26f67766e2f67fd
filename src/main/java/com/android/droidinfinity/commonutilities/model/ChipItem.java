package com.android.droidinfinity.commonutilities.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import nb.d_2;
import nb.f_2;

/**
 * Parcelable chip. writeToParcel and the Parcel constructor must keep the same field order.
 */
public class ChipItem implements Parcelable {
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
    @f_2("id")
    public int id;
    @SerializedName(value = "a", alternate = "iconResName")
    @f_2("a")
    public String iconResName;
    @SerializedName(value = "b", alternate = "text")
    @f_2("b")
    public String text;
    @SerializedName(value = "c", alternate = "category")
    @f_2("c")
    public int category;

    public ChipItem(String iconResName, String text, int category) {
        // A chip built without an id gets -1 as its id.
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
     * Leaves id and category at 0 and both strings null.
     */
    public ChipItem() {
    }

    /**
     * Reads in the order writeToParcel writes: id, iconResName, text, category. Changing one side
     * alone shifts every later value.
     */
    protected ChipItem(Parcel in) {
        this.id = in.readInt();
        this.iconResName = in.readString();
        this.text = in.readString();
        this.category = in.readInt();
    }

    @d_2
    public int getCategory() {
        return category;
    }

    @d_2
    public String getIconResName() {
        return iconResName;
    }

    @d_2
    public int getId() {
        return id;
    }

    @d_2
    public String getText() {
        return text;
    }

    @d_2
    public void setCategory(int category) {
        this.category = category;
    }

    @d_2
    public void setIconResName(String iconResName) {
        this.iconResName = iconResName;
    }

    @d_2
    public void setId(int id) {
        this.id = id;
    }

    @d_2
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeString(this.iconResName);
        dest.writeString(this.text);
        dest.writeInt(this.category);
    }
}
