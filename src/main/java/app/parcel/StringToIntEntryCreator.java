/*
 * Reads a StringToIntEntry back using the ids that StringToIntEntry.writeToParcel writes: 1
 * version, 2 key, 3 value. It loops over field headers until the end position from
 * validateObjectHeader and skips unknown ids. ensureAtEnd then checks that reading stopped at that
 * end.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.ParcelReader;

public final class StringToIntEntryCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // Absent fields keep these defaults: value 0, key null, version 0.
        int value = 0;
        String key = null;
        int version = 0;

        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                version = ParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                key = ParcelReader.createString(parcel, header);
            } else if (fieldId != 3) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                value = ParcelReader.readInt(parcel, header);
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);
        StringToIntEntry element = new StringToIntEntry(version, key, value);
        return element;
    }

    public final Object[] newArray(int size) {
        StringToIntEntry[] clientAuthParamsArray = new StringToIntEntry[size];
        return clientAuthParamsArray;
    }
}
