/*
 * Rebuilds a StringToIntMap written by StringToIntMap.writeToParcel. Field 1 is the version and
 * field 2 a typed list of StringToIntEntry decoded through that class's CREATOR. Other ids are
 * skipped.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.ParcelReader;

import java.util.ArrayList;

public final class StringToIntMapCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int version = 0;
        ArrayList<StringToIntEntry> arrayList = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId != 1) {
                switch (fieldId) {
                    case 2:
                        arrayList = ParcelReader.createTypedList(parcel, header, StringToIntEntry.CREATOR);
                        break;
                    default:
                        ParcelReader.skipUnknownField(parcel, header);
                        break;
                }
            } else {
                version = ParcelReader.readInt(parcel, header);
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);
        // The StringToIntMap constructor calls size() on the list, so field 2 has to be present.
        // When entries repeat a key or a value, later entries overwrite earlier ones in the
        // two-way maps.
        StringToIntMap paramString = new StringToIntMap(version, arrayList);
        return paramString;
    }

    public final Object[] newArray(int size) {
        StringToIntMap[] clientAuthParamsArray = new StringToIntMap[size];
        return clientAuthParamsArray;
    }
}
