package helpers;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;

/**
 * Reads the models of a backup back from the database: a section holding a list of rows, or a
 * section holding one row.
 */
public final class SnapshotParser {

    private SnapshotParser() {
    }

    /** The rows under the snapshot in key order; empty when the section is missing. */
    public static <T> ArrayList<T> parseList(DataSnapshot snapshot, Class<T> type) {
        ArrayList<T> items = new ArrayList<>();
        for (DataSnapshot child : snapshot.getChildren()) {
            T item = child.getValue(type);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /** The row stored at the snapshot, or null when there is none. */
    public static <T> T parseItem(DataSnapshot snapshot, Class<T> type) {
        return snapshot.getValue(type);
    }
}
