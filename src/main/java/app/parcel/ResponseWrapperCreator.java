/*
 * Rebuilds a ResponseWrapper from a safe-parcel object. It reads the object header to get the end
 * position, then walks the tagged fields until that position. Field 1 is the version and field 2 a
 * nested StringToIntMap decoded by its CREATOR. Other ids are skipped, so extra fields are
 * tolerated. If fields are absent, the version stays 0 and the map stays null.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.ParcelReader;

public final class ResponseWrapperCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        StringToIntMap field = null;
        int version = 0;

        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int field_id = ParcelReader.getFieldId(header);
            if (field_id != 1) {
                if (field_id != 2) {
                    ParcelReader.skipUnknownField(parcel, header);
                } else {
                    field = (StringToIntMap) ParcelReader.createParcelable(parcel, header, StringToIntMap.CREATOR);
                }
            } else {
                version = ParcelReader.readInt(parcel, header);
            }
        }

        // Checks that reading stopped exactly at the end position from the header.
        ParcelReader.ensureAtEnd(parcel, end);
        ResponseWrapper param = new ResponseWrapper(version, field);
        return param;
    }

    public final Object[] newArray(int size) {
        return new ResponseWrapper[size];
    }
}
