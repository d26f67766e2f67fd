/*
 * Stores a text note with an int category code and a timestamp, mapped to short Firebase Realtime
 * Database keys. It is parcelled in the order id, notes, category, dateTime.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import com.google.firebase.database.PropertyName;

public class NotesItem implements Parcelable {
    /**
     * A fixed value of -1, distinct from the 0 that id and category hold on a new instance. No
     * method in this class reads it.
     */
    @Keep
    public static final transient int SAMPLE = -1;

    @PropertyName("id")
    public int id;
    @PropertyName("a")
    public String notes;
    @PropertyName("b")
    public int category;
    @PropertyName("c")
    public long dateTime;

    /**
     * Leaves notes null and id, category and dateTime at 0 until the setters or the database
     * mapper run.
     */
    public NotesItem() {
    }

    @Keep
    public int getCategory() {
        return category;
    }

    @Keep
    public long getDateTime() {
        return dateTime;
    }

    @Keep
    public int getId() {
        return id;
    }

    @Keep
    public String getNotes() {
        return notes;
    }

    @Keep
    public void setCategory(int category) {
        this.category = category;
    }

    @Keep
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    @Keep
    public void setId(int id) {
        this.id = id;
    }

    @Keep
    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.notes);
        dest.writeInt(this.category);
        dest.writeLong(this.dateTime);
    }

    /**
     * Private, so only CREATOR builds instances from a Parcel. Its reads must mirror writeToParcel
     * exactly: int, string, int, long.
     */
    private NotesItem(Parcel in) {
        this.id = in.readInt();
        this.notes = in.readString();
        this.category = in.readInt();
        this.dateTime = in.readLong();
    }

    public static final Parcelable.Creator<NotesItem> CREATOR = new Parcelable.Creator<NotesItem>() {
        @Override
        public NotesItem createFromParcel(Parcel source) {
            return new NotesItem(source);
        }

        @Override
        public NotesItem[] newArray(int size) {
            return new NotesItem[size];
        }
    };
}
