/*
 * Holds one goal record whose public fields are mapped to short Firebase Realtime Database keys
 * through @PropertyName, and which can also be passed between Android components as a Parcelable.
 * The no-argument constructor and the setters fill it one field at a time. writeToParcel flattens
 * the five fields in a fixed order. The Parcel constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import com.google.firebase.database.PropertyName;

public class GoalsItem implements Parcelable {
    /**
     * Fixed goal type codes 1 to 4. A new instance's goalType stays 0, which matches none of them,
     * until setGoalType is called.
     */
    @Keep
    public static final transient int WEIGHT_LOSS = 1;
    @Keep
    public static final transient int WEIGHT_GAIN = 2;
    @Keep
    public static final transient int WATER_INTAKE = 3;
    @Keep
    public static final transient int MACRO = 4;

    /**
     * Each field is stored under the key given in its annotation, such as "a" for goalType,
     * instead of under its Java field name.
     */
    @PropertyName("id")
    public int id;
    @PropertyName("a")
    public int goalType;
    @PropertyName("b")
    public long dateTime;
    @PropertyName("c")
    public String goalTypeItem;
    @PropertyName("d")
    public boolean goalAchieved;

    /**
     * The database mapper needs a no-argument constructor so it can build an instance before it
     * fills the fields.
     */
    public GoalsItem() {
    }

    @Keep
    public long getDateTime() {
        return dateTime;
    }

    @Keep
    public int getGoalType() {
        return goalType;
    }

    @Keep
    public String getGoalTypeItem() {
        return goalTypeItem;
    }

    @Keep
    public int getId() {
        return id;
    }

    @Keep
    public boolean isGoalAchieved() {
        return goalAchieved;
    }

    @Keep
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    @Keep
    public void setGoalAchieved(boolean goalAchieved) {
        this.goalAchieved = goalAchieved;
    }

    @Keep
    public void setGoalType(int goalType) {
        this.goalType = goalType;
    }

    @Keep
    public void setGoalTypeItem(String goalTypeItem) {
        this.goalTypeItem = goalTypeItem;
    }

    @Keep
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.goalType);
        dest.writeLong(this.dateTime);
        dest.writeString(this.goalTypeItem);
        // The boolean is written as a single byte, 1 or 0, and the constructor maps any non-zero
        // byte back to true.
        dest.writeByte(this.goalAchieved ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads must match writeToParcel in count, type and order. A field added to only one of the
     * two methods shifts every later value.
     */
    protected GoalsItem(Parcel in) {
        this.id = in.readInt();
        this.goalType = in.readInt();
        this.dateTime = in.readLong();
        this.goalTypeItem = in.readString();
        this.goalAchieved = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GoalsItem> CREATOR = new Parcelable.Creator<GoalsItem>() {
        @Override
        public GoalsItem createFromParcel(Parcel source) {
            return new GoalsItem(source);
        }

        @Override
        public GoalsItem[] newArray(int size) {
            return new GoalsItem[size];
        }
    };
}
