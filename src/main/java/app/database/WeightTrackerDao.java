/*
 * Reads and writes weight entries in the WEIGHT_TRACKER table through static methods that each get
 * the database from FitnessDbHelper. Insert and update build a row from a WeightTrackerItem with
 * ContentValues, and every read turns rows back into items through cursorToItem. Inserting an
 * entry also adds a calendar event of type 0 keyed by the new row id, and deleteById removes that
 * event before the row. Reads sort by KEY_WEIGHT_DATE_TIME: ascending for the full list, and
 * descending with a limit of one for the latest entries.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import base.AnalyticsLogger;
import app.fitness.db.FitnessDbHelper;

import com.obdeto.healthplus.model.HealthCalendarEventItem;
import com.obdeto.healthplus.model.WeightTrackerItem;

import java.util.ArrayList;

public abstract class WeightTrackerDao {

    /**
     * Projection for getAll. cursorToItem looks columns up by name, so the order here does not
     * matter, but every column it reads has to be listed.
     */
    private static final String[] columns = {
            "WEIGHT_TRACKER_ID",
            "KEY_WEIGHT",
            "KEY_WEIGHT_UNIT",
            "KEY_PREVIOUS_WEIGHT",
            "KEY_HEIGHT",
            "KEY_HEIGHT_UNIT",
            "KEY_VARIATION_FROM_GOAL",
            "KEY_FAT_MASS",
            "KEY_BMI",
            "KEY_GOAL_ITEM",
            "KEY_TAGS",
            "KEY_WEIGHT_DATE_TIME",
            "KEY_COMMENTS",
            "KEY_PHOTO",
            "KEY_LAST_MODIFIED_TIME"
    };

    public static int count() {

        // COUNT always yields exactly one row, so moveToFirst succeeds and an empty table gives 0.
        Cursor cursor = getDatabase().rawQuery(
                "SELECT COUNT (WEIGHT_TRACKER_ID) FROM WEIGHT_TRACKER",
                null
        );

        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }

    public static long deleteAll() {
        // A null where clause removes every row, and the return value is how many were removed;
        // calendar events are not touched here.
        return getDatabase().delete(
                "WEIGHT_TRACKER",
                null,
                null
        );
    }

    public static int deleteById(int itemId) {
        // The type 0 calendar event that insert wrote for this id is removed first; the return
        // value counts only tracker rows, so it is 0 when no row has this id.
        CalendarEventTable.deleteEvent(0, itemId);
        return getDatabase().delete(
                "WEIGHT_TRACKER",
                "WEIGHT_TRACKER_ID='" + itemId + "'",
                null
        );
    }

    public static ArrayList getAll() {

        ArrayList weightTrackItems = new ArrayList();

        // Rows come back oldest first. On an empty table moveToFirst fails, the cursor is already
        // after last, and an empty list is returned.
        Cursor cursor = getDatabase().query(
                "WEIGHT_TRACKER",
                columns,
                null,
                null,
                null,
                null,
                "KEY_WEIGHT_DATE_TIME"
        );

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            WeightTrackerItem item = cursorToItem(cursor);
            weightTrackItems.add(item);
            cursor.moveToNext();
        }

        cursor.close();
        return weightTrackItems;
    }

    private static SQLiteDatabase getDatabase() {
        // Every method in this class gets the database through this call, using the context held
        // by AnalyticsLogger.
        return FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
    }

    public static WeightTrackerItem getLatest() {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(
                    "SELECT * FROM WEIGHT_TRACKER ORDER BY KEY_WEIGHT_DATE_TIME DESC LIMIT 1",
                    null
            );
            // On an empty table, reading a row from the empty cursor throws, so control moves to
            // the catch block.
            cursor.moveToFirst();
            return cursorToItem(cursor);
        }catch(Exception e) {
            // Falls back to the newest entry dated before now, or null if there is none; the
            // finally block still closes the first cursor.
            return getLatestBefore(System.currentTimeMillis());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static WeightTrackerItem getLatestBefore(long timeMillis) {
        // The comparison is strict: with entries at 1000 and 2000 and timeMillis 2000, the entry
        // at 1000 is returned. The result is null when no entry is older.
        Cursor cursor = getDatabase().rawQuery(
                "SELECT * FROM WEIGHT_TRACKER WHERE KEY_WEIGHT_DATE_TIME < " + timeMillis +
                        " ORDER BY KEY_WEIGHT_DATE_TIME DESC LIMIT 1",
                null
        );

        WeightTrackerItem bpItem = null;
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            bpItem = cursorToItem(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return bpItem;
    }

    public static int insertAll(ArrayList<WeightTrackerItem> waterItemArrayList) {
        // All inserts share one transaction. An exception skips setTransactionSuccessful, so
        // endTransaction rolls back and 0 is returned; 1 means every item went through. Begin,
        // mark and end each call getDatabase, so they pair up only when it returns the same
        // database object.
        getDatabase().beginTransaction();
        try {
            for (WeightTrackerItem item : waterItemArrayList) {
                insert(item);
            }
            getDatabase().setTransactionSuccessful();

            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getDatabase().endTransaction();
        }

        return 0;
    }

    public static long insert(WeightTrackerItem item) {

        // The id column is not set here, and KEY_LAST_MODIFIED_TIME takes the current clock rather
        // than a value from the item.
        ContentValues values = new ContentValues();

        values.put(
                "KEY_WEIGHT",
                item.getWeight()
        );

        values.put(
                "KEY_WEIGHT_UNIT",
                item.getWeightUnit()
        );

        values.put(
                "KEY_PREVIOUS_WEIGHT",
                item.getPreviousWeight()
        );

        values.put(
                "KEY_HEIGHT",
                item.getHeight()
        );

        values.put(
                "KEY_HEIGHT_UNIT",
                item.getHeightUnit()
        );

        values.put(
                "KEY_VARIATION_FROM_GOAL",
                item.getVariationFromGoalPercent()
        );

        values.put(
                "KEY_FAT_MASS",
                item.getFatMass()
        );

        values.put(
                "KEY_BMI",
                item.getBodyMassIndex()
        );

        values.put(
                "KEY_GOAL_ITEM",
                item.getGoalItem()
        );

        values.put(
                "KEY_TAGS",
                item.getTags()
        );

        values.put(
                "KEY_WEIGHT_DATE_TIME",
                item.getDateTime()
        );

        values.put(
                "KEY_COMMENTS",
                item.getNotes()
        );

        values.put(
                "KEY_LAST_MODIFIED_TIME",
                System.currentTimeMillis()
        );

        // Returns the new row id, or -1 if SQLite rejects the row; this id is what the calendar
        // event stores.
        long id = getDatabase().insert(
                "WEIGHT_TRACKER",
                null,
                values
        );

        // Records the new weight entry as a calendar event
        HealthCalendarEventItem calendarEventItem = new HealthCalendarEventItem();
        calendarEventItem.setEventType(0);
        calendarEventItem.setEventTypeId(id);
        calendarEventItem.setDate(item.getDateTime());
        CalendarEventTable.insert(calendarEventItem);

        return id;
    }

    private static WeightTrackerItem cursorToItem(Cursor cursor) {

        // The cursor must already sit on a row. Because columns are found by name, this works for
        // both getAll's projection and SELECT *.
        WeightTrackerItem item = new WeightTrackerItem();

        item.setId(cursor.getInt(
                cursor.getColumnIndex("WEIGHT_TRACKER_ID")
        ));

        item.setWeight(cursor.getFloat(
                cursor.getColumnIndex("KEY_WEIGHT")
        ));

        item.setWeightUnit(cursor.getInt(
                cursor.getColumnIndex("KEY_WEIGHT_UNIT")
        ));

        item.setPreviousWeight(cursor.getFloat(
                cursor.getColumnIndex("KEY_PREVIOUS_WEIGHT")
        ));

        item.setHeight(cursor.getFloat(
                cursor.getColumnIndex("KEY_HEIGHT")
        ));

        item.setHeightUnit(cursor.getInt(
                cursor.getColumnIndex("KEY_HEIGHT_UNIT")
        ));

        item.setVariationFromGoalPercent(cursor.getFloat(
                cursor.getColumnIndex("KEY_VARIATION_FROM_GOAL")
        ));

        item.setBodyMassIndex(cursor.getFloat(
                cursor.getColumnIndex("KEY_BMI")
        ));

        item.setFatMass(cursor.getFloat(
                cursor.getColumnIndex("KEY_FAT_MASS")
        ));

        item.setGoalItem(cursor.getString(
                cursor.getColumnIndex("KEY_GOAL_ITEM")
        ));

        item.setTags(cursor.getString(
                cursor.getColumnIndex("KEY_TAGS")
        ));

        item.setNotes(cursor.getString(
                cursor.getColumnIndex("KEY_COMMENTS")
        ));

        item.setDateTime(cursor.getLong(
                cursor.getColumnIndex("KEY_WEIGHT_DATE_TIME")
        ));

        item.setLastModifiedTime(cursor.getLong(
                cursor.getColumnIndex("KEY_LAST_MODIFIED_TIME")
        ));

        return item;
    }

    public static int update(WeightTrackerItem item) {

        // Only weight, weight unit, fat mass, BMI, variation from goal, tags, notes and the
        // modified time are rewritten. Previous weight, height, height unit, goal item and date
        // time keep their stored values, so the calendar event date set by insert still matches.
        ContentValues values = new ContentValues();

        values.put(
                "KEY_WEIGHT",
                item.getWeight()
        );

        values.put(
                "KEY_WEIGHT_UNIT",
                item.getWeightUnit()
        );

        values.put(
                "KEY_FAT_MASS",
                item.getFatMass()
        );

        values.put(
                "KEY_BMI",
                item.getBodyMassIndex()
        );

        values.put(
                "KEY_VARIATION_FROM_GOAL",
                item.getVariationFromGoalPercent()
        );

        values.put(
                "KEY_TAGS",
                item.getTags()
        );

        values.put(
                "KEY_COMMENTS",
                item.getNotes()
        );

        values.put(
                "KEY_LAST_MODIFIED_TIME",
                System.currentTimeMillis()
        );

        // Matches on the item's id and returns the number of rows changed, which is 0 if the id is
        // not stored.
        return getDatabase().update(
                "WEIGHT_TRACKER",
                values,
                "WEIGHT_TRACKER_ID='" + item.getId() + "'",
                null
        );
    }


}
