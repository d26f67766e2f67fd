/*
 * Writes its fields as a safe-parcel object with ids 1 version, 2 key and 3 value, between
 * beginObjectHeader and finishObjectHeader. StringToIntEntryCreator reads the same ids back.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.ParcelWriter;
import app.safeparcel.SafeParcelableBase;

/**
 * A class representing a single String to int entry object to be written to or from a parcel
 */
public final class StringToIntEntry extends SafeParcelableBase {
    public static final Parcelable.Creator<StringToIntEntry> CREATOR = new StringToIntEntryCreator();
    final int version;
    final String key;
    final int value;

    StringToIntEntry(int version, String key, int value) {
        this.version = version;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int versionCode = version;
        // The returned start position must be handed to finishObjectHeader to close this object.
        int headerStart = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, versionCode);
        ParcelWriter.writeString(parcel, 2, key, false);
        ParcelWriter.writeInt(parcel, 3, value);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    /**
     * StringToIntMap uses this constructor when writing, so written entries always carry version
     * 1.
     */
    StringToIntEntry(String key, int value) {
        this.version = 1;
        this.key = key;
        this.value = value;
    }
}
