package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import app.safeparcel.ParcelWriter;
import app.safeparcel.SafeParcelableBase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class representing a {@link HashMap String, Integer} object that can be written to and created
 * from a {@link Parcel}. This is a bidirectional hash map.
 */
public final class StringToIntMap extends SafeParcelableBase implements
        com.google.android.gms.common.server.response.a_2.b_2 {
    public static final Parcelable.Creator<StringToIntMap> CREATOR = new StringToIntMapCreator();
    final int version;
    private final HashMap<String, Integer> stringToInt;
    private final SparseArray<String> intToString;

    /**
     * Entries are replayed through put in list order, so a later entry with the same key or value
     * overrides an earlier one.
     */
    StringToIntMap(int version, ArrayList<StringToIntEntry> entries) {
        this.version = version;
        stringToInt = new HashMap<>();
        intToString = new SparseArray<>();
        int entriesSize = entries.size();

        for (int i = 0; i < entriesSize; i++) {
            StringToIntEntry entry = (StringToIntEntry) entries.get(i);
            put(entry.key, entry.value);
        }
    }

    /**
     * Maps a string key to its integer, falling back to the "gms_unknown" entry.
     */
    @Override
    public final Object E(Object o) {
        // Gives null only when neither the key nor "gms_unknown" is present.
        Integer value = stringToInt.get((String) o);
        return value == null ? stringToInt.get("gms_unknown") : value;
    }

    /**
     * Adds an entry to this {@link StringToIntMap}
     * @param key Key for adding this entry.
     * @param value Value of the key/value pair for this entry.
     */
    public StringToIntMap put(String key, int value) {
        stringToInt.put(key, value);
        // Keeps the reverse index in step. Re-mapping a key leaves its old integer still pointing
        // back to it in intToString.
        intToString.put(value, key);
        return this;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int versionCode = version;
        int headerStart = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, versionCode);
        // Only the forward map is written. The reverse map is rebuilt by put when read back. The
        // entry order follows HashMap iteration and is not stable.
        ArrayList<StringToIntEntry> arrayList = new ArrayList<>();

        for (String key : stringToInt.keySet()) {
            arrayList.add(new StringToIntEntry(key, (Integer) stringToInt.get(key)));
        }

        ParcelWriter.writeTypedList(parcel, 2, arrayList, false);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    /**
     * Maps an integer back to its string key, falling back to "gms_unknown" when that entry exists.
     */
    @Override
    public final Object y(Object o) {
        String string = (String) intToString.get((Integer) o);
        // With no "gms_unknown" entry, unmapped integers give null.
        return string == null && stringToInt.containsKey("gms_unknown") ? "gms_unknown" : string;
    }
}
