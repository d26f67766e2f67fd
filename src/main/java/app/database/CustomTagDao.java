/*
 * Stores user-defined tag titles in the CUSTOM_TAGS SQLite table and turns rows back into ChipItem
 * objects. Every method gets the database from getDatabase, which asks FitnessDbHelper for it
 * using the context held by AnalyticsLogger. Reads go through readChip, so each chip takes its id
 * and title from the row and its icon name from TagChips.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import base.AnalyticsLogger;
import app.fitness.db.FitnessDbHelper;
import app.tags2.TagChips;

import com.android.droidinfinity.commonutilities.model.ChipItem;

import java.util.ArrayList;

public abstract class CustomTagDao {

    private static final String CUSTOM_TAG_TABLE = "CUSTOM_TAGS";
    private static final String TAG_ID = "TAG_ID";
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_ICON = "KEY_ICON";

    private static final String[] tagColumns = new String[]{TAG_ID,
            KEY_TITLE,
            KEY_ICON
    };

    private static SQLiteDatabase getDatabase() {
        return FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
    }

    //READ OPERATIONS
    private static ChipItem readChip(Cursor cursor) {
        // The icon entry name comes from the resource id that TagChips returns, not from the
        // stored KEY_ICON column.
        ChipItem chipItem = new ChipItem(cursor.getInt(cursor.getColumnIndex(TAG_ID)),
                AnalyticsLogger.getContext().getResources().getResourceEntryName(TagChips.getIconResource()),
                cursor.getString(cursor.getColumnIndex(KEY_TITLE)), 0);
        return chipItem;
    }

    public static ArrayList<ChipItem> getAll() {
        ArrayList<ChipItem> listItems = new ArrayList<>();
        // Rows come back ordered by TAG_ID ascending. On an empty table moveToFirst fails and
        // isAfterLast is already true, so the loop is skipped and an empty list is returned.
        Cursor cursor = getDatabase().query(CUSTOM_TAG_TABLE, tagColumns, null, null,
                null, null, TAG_ID);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ChipItem chipItem = readChip(cursor);
            listItems.add(chipItem);
            cursor.moveToNext();
        }
        cursor.close();
        return listItems;
    }

    //INSERT OPERATION
    public static int insertAll(ArrayList<ChipItem> listItems) {
        SQLiteDatabase database = getDatabase();
        // Returns 1 once every item is inserted and the transaction is marked successful. After an
        // exception it returns 0, and endTransaction runs without the success mark, which rolls
        // back the rows inserted so far. This relies on getDatabase handing back the same database
        // the transaction began on.
        database.beginTransaction();
        try {
            for (ChipItem item : listItems) {
                insert(item);
            }
            getDatabase().setTransactionSuccessful();
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            getDatabase().endTransaction();
        }
    }

    public static long insert(ChipItem chipItem) {
        ContentValues chipValues = new ContentValues();
        // Only the title is written, not the chip's id. The returned value is the new row id from
        // SQLiteDatabase.insert, or -1 on error.
        chipValues.put(KEY_TITLE, chipItem.getText());
        return getDatabase().insert(CUSTOM_TAG_TABLE, null, chipValues);
    }


    //DELETE OPERATION
    public static long deleteAll() {
        return getDatabase().delete(CUSTOM_TAG_TABLE, null, null);
    }

    public static int deleteById(int id) {
        // Returns how many rows were removed; for id 7 the where clause reads TAG_ID='7'.
        return getDatabase().delete(CUSTOM_TAG_TABLE, TAG_ID + "='" + id + "'", null);
    }


    public static boolean existsByTitle(String title) {
        Cursor cursor = getDatabase().query(CUSTOM_TAG_TABLE, tagColumns, null,
                null, null, null, TAG_ID + " DESC");
        if (cursor == null) return false;

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Matching ignores case, so a stored "Yoga" makes existsByTitle("yoga") return true.
            // The cursor is closed before the early return.
            if (cursor.getString(cursor.getColumnIndex(KEY_TITLE)).equalsIgnoreCase(title)) {
                cursor.close();
                return true;
            }
            cursor.moveToNext();
        }
        cursor.close();
        return false;
    }
}
