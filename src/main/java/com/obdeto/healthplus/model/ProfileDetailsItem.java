package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import nb.d_2;
import nb.f_2;

/**
 * Profile record passed between Android components as a Parcel.
 */
public class ProfileDetailsItem implements Parcelable {

    @f_2("id")
    public int id;                          // Unique ID

    @f_2("a")
    public String displayName;              // Name to be displayed

    @f_2("b")
    public String emailId;                  // Email ID for the profile

    @f_2("c")
    public long lastModifiedTime;           // Last modified time

    @f_2("d")
    public String profilePicture;           // Profile picture

    public ProfileDetailsItem() {
    }

    @d_2
    public String getDisplayName() {
        return displayName;
    }

    @d_2
    public String getEmailId() {
        return emailId;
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
    public String getProfilePicture() {
        return profilePicture;
    }

    @d_2
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @d_2
    public void setEmailId(String emailId) {
        this.emailId = emailId;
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
    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    /**
     * Five values go in a fixed order, and the Parcel constructor must read them back in the same
     * order and types. The string fields may be null; writeString and readString carry null
     * through.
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
     * Zero, because no file descriptors are carried in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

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
