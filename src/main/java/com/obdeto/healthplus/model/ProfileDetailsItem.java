/*
 * Holds profile details. Firebase Realtime Database maps them by the short @PropertyName keys on
 * the public fields, and a Parcel carries them through writeToParcel and the Parcel constructor,
 * which must keep the same field order.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

public class ProfileDetailsItem implements Parcelable {

    @PropertyName("id")
    public int id;                          // Unique ID

    @PropertyName("a")
    public String displayName;              // Name to be displayed

    @PropertyName("b")
    public String emailId;                  // Email ID for the profile

    @PropertyName("c")
    public long lastModifiedTime;           // Last modified time

    @PropertyName("d")
    public String profilePicture;           // Profile picture

    /**
     * Firebase builds instances through this empty constructor, and every field starts at null or
     * zero.
     */
    public ProfileDetailsItem() {
    }

    @Exclude
    public String getDisplayName() {
        return displayName;
    }

    @Exclude
    public String getEmailId() {
        return emailId;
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
    public String getProfilePicture() {
        return profilePicture;
    }

    @Exclude
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Exclude
    public void setEmailId(String emailId) {
        this.emailId = emailId;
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
    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    /**
     * The Parcel constructor must read these five values in this same order. A mismatch makes
     * every later read take the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.displayName);
        dest.writeString(this.emailId);
        dest.writeLong(this.lastModifiedTime);
        dest.writeString(this.profilePicture);
    }

    protected ProfileDetailsItem(Parcel in) {
        this.id = in.readInt();
        this.displayName = in.readString();
        this.emailId = in.readString();
        this.lastModifiedTime = in.readLong();
        this.profilePicture = in.readString();
    }

    /**
     * Zero: the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild the object from a Parcel and to allocate typed arrays.
     */
    public static final Creator<ProfileDetailsItem> CREATOR = new Creator<ProfileDetailsItem>() {
        @Override
        public ProfileDetailsItem createFromParcel(Parcel source) {
            return new ProfileDetailsItem(source);
        }

        @Override
        public ProfileDetailsItem[] newArray(int size) {
            return new ProfileDetailsItem[size];
        }
    };
}
