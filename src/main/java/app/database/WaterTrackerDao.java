/*
 * Stores water-intake records in the WATER_INTAKE table and keeps a matching calendar event for
 * each inserted one. Each record holds the intake amount and unit, the ideal intake, a dehydration
 * factor, a string of intake items, its timestamp and a last-modified time. getByDate picks the
 * latest record within the local day of a given time, and getAll returns every record oldest
 * first. insert writes the row and then registers an event with CalendarEventTable keyed by the
 * new row id. deleteById removes that event by the same type and id before deleting the row.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import base.AnalyticsLogger;
import app.fitness.db.FitnessDbHelper;

import com.obdeto.healthplus.model.HealthCalendarEventItem;
import com.obdeto.healthplus.model.WaterTrackerItem;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class WaterTrackerDao {

    private static final String WATER_TRACKER_TABLE = "WATER_INTAKE";
    private static final String WATER_INTAKE_ID = "WATER_INTAKE_ID";
    private static final String KEY_WATER_INTAKE = "KEY_WATER_INTAKE";
    private static final String KEY_WATER_UNIT = "KEY_WATER_UNIT";
    private static final String KEY_IDEAL_WATER_INTAKE = "KEY_IDEAL_WATER_INTAKE";
    private static final String KEY_WATER_DATE_TIME = "KEY_WATER_DATE_TIME";
    private static final String KEY_DEHYDRATION_FACTOR = "KEY_DEHYDRATION_FACTOR";
    private static final String KEY_WATER_INTAKE_ITEMS = "KEY_WATER_INTAKE_ITEMS";
    private static final String KEY_LAST_MODIFIED_TIME = "KEY_LAST_MODIFIED_TIME";

    private static final String[] waterColumns = new String[]{
            WATER_INTAKE_ID,
            KEY_WATER_INTAKE,
            KEY_WATER_UNIT,
            KEY_IDEAL_WATER_INTAKE,
            KEY_WATER_DATE_TIME,
            KEY_DEHYDRATION_FACTOR,
            KEY_WATER_INTAKE_ITEMS,
            KEY_LAST_MODIFIED_TIME
    };

    private static SQLiteDatabase getDatabase() {
        return FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
    }

    //READ OPERATION
    public static WaterTrackerItem getByDate(long date) {

        // Range covers the whole day of the given time, from midnight to the next midnight
        Calendar fromCal = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, so the range follows local midnight
        // rather than UTC.
        Calendar toCal = Calendar.getInstance();

        fromCal.setTimeInMillis(date);
        toCal.setTimeInMillis(date);

        fromCal.set(Calendar.HOUR_OF_DAY, 0);
        fromCal.set(Calendar.MINUTE, 0);
        fromCal.set(Calendar.SECOND, 0);
        fromCal.set(Calendar.MILLISECOND, 0);

        // Adding one day before clearing the time makes toCal the following midnight, with
        // Calendar handling month and year rollover. For example, a time of 08:15 gives a range
        // from 00:00 that day up to, but excluding, 00:00 the next day.
        toCal.add(Calendar.DAY_OF_MONTH, 1);
        toCal.set(Calendar.HOUR_OF_DAY, 0);
        toCal.set(Calendar.MINUTE, 0);
        toCal.set(Calendar.SECOND, 0);
        toCal.set(Calendar.MILLISECOND, 0);

        // Ordering by timestamp descending makes the first row the latest entry of the day, and
        // that is the only row read.
        Cursor cursor = getDatabase().query(
                WATER_TRACKER_TABLE,
                waterColumns,
                KEY_WATER_DATE_TIME + ">='" + fromCal.getTimeInMillis()
                        + "' AND " + KEY_WATER_DATE_TIME + "<'" + toCal.getTimeInMillis() + "'",
                null, null, null, KEY_WATER_DATE_TIME + " DESC");

        // A null cursor and a day with no rows both return null, so callers must treat a missing
        // record as possible.
        if (cursor == null) {
            return null;
        } else if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            WaterTrackerItem waterTrackerItem = readItem(cursor);
            cursor.close();
            return waterTrackerItem;
        }
        cursor.close();
        return null;


    }

    private static WaterTrackerItem readItem(Cursor cursor) {
        WaterTrackerItem waterTrackerItem = new WaterTrackerItem();
        waterTrackerItem.setId(cursor.getInt(cursor.getColumnIndex(WATER_INTAKE_ID)));
        waterTrackerItem.setDateTime(cursor.getLong(cursor.getColumnIndex(KEY_WATER_DATE_TIME)));
        waterTrackerItem.setWaterIntake(cursor.getFloat(cursor.getColumnIndex(KEY_WATER_INTAKE)));
        waterTrackerItem.setWaterUnit(cursor.getInt(cursor.getColumnIndex(KEY_WATER_UNIT)));
        waterTrackerItem.setIdealWaterIntake(cursor.getFloat(cursor.getColumnIndex(KEY_IDEAL_WATER_INTAKE)));
        waterTrackerItem.setDehydrationFactor(cursor.getFloat(cursor.getColumnIndex(KEY_DEHYDRATION_FACTOR)));
        // The intake items come back as the stored string, unparsed.
        waterTrackerItem.setWaterTrackerItems(cursor.getString(cursor.getColumnIndex(KEY_WATER_INTAKE_ITEMS)));
        waterTrackerItem.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex(KEY_LAST_MODIFIED_TIME)));
        return waterTrackerItem;
    }

    public static ArrayList<WaterTrackerItem> getAll() {
        ArrayList<WaterTrackerItem> listItems = new ArrayList<>();
        Cursor cursor = getDatabase().query(WATER_TRACKER_TABLE, waterColumns,
                null, null, null, null, KEY_WATER_DATE_TIME);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            listItems.add(readItem(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return listItems;
    }


    //INSERT OPERATIONS
    public static int insertAll(ArrayList<WaterTrackerItem> listItems) {
        SQLiteDatabase database = getDatabase();
        // Returns 1 once every item is inserted and the transaction is marked successful. After an
        // exception it returns 0, and ending the unmarked transaction rolls back the rows inserted
        // so far. This assumes getDatabase returns the database the transaction started on.
        database.beginTransaction();
        try {
            for (WaterTrackerItem item : listItems) {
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

    public static long insert(WaterTrackerItem waterTrackerItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_WATER_DATE_TIME, waterTrackerItem.getDateTime());
        contentValues.put(KEY_WATER_INTAKE, waterTrackerItem.getWaterIntake());
        contentValues.put(KEY_WATER_UNIT, waterTrackerItem.getWaterUnit());
        contentValues.put(KEY_IDEAL_WATER_INTAKE, waterTrackerItem.getIdealWaterIntake());
        contentValues.put(KEY_DEHYDRATION_FACTOR, waterTrackerItem.getDehydrationFactor());
        contentValues.put(KEY_WATER_INTAKE_ITEMS, waterTrackerItem.getWaterTrackerItems());
        // The stored last-modified time is the current clock, not the item's own value.
        contentValues.put(KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());
        long id = getDatabase().insert(WATER_TRACKER_TABLE, null, contentValues);
        // Every water entry also gets a calendar event of type 2
        HealthCalendarEventItem eventItem = new HealthCalendarEventItem();
        eventItem.setEventType(2);
        // The event points back to the new water row through its id and carries the entry's
        // timestamp, so deleteById can later find it by type 2 and this id.
        eventItem.setEventTypeId(id);
        eventItem.setDate(waterTrackerItem.getDateTime());
        CalendarEventTable.insert(eventItem);
        return id;
    }


    //UPDATE OPERATIONS
    public static int update(WaterTrackerItem waterTrackerItem) {
        ContentValues contentValues = new ContentValues();
        // Only the amounts, unit, ideal intake and dehydration factor change, along with a fresh
        // modified time. The timestamp and intake items keep their inserted values, and the
        // calendar event is left as it is. The return is the number of rows changed, matched by
        // id.
        contentValues.put(KEY_WATER_INTAKE, waterTrackerItem.getWaterIntake());
        contentValues.put(KEY_WATER_UNIT, waterTrackerItem.getWaterUnit());
        contentValues.put(KEY_IDEAL_WATER_INTAKE, waterTrackerItem.getIdealWaterIntake());
        contentValues.put(KEY_DEHYDRATION_FACTOR, waterTrackerItem.getDehydrationFactor());
        contentValues.put(KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());
        return getDatabase().update(WATER_TRACKER_TABLE,
                contentValues,
                WATER_INTAKE_ID + "='" + waterTrackerItem.getId() + "'",
                null);
    }

    //DELETE OPERATIONS
    public static long deleteAll() {
        // Only water rows are deleted here; the calendar events created by insert are not touched.
        return getDatabase().delete(WATER_TRACKER_TABLE, null, null);
    }

    public static void deleteById(int id) {
        // The calendar event is removed first, using the same type 2 and id that insert used; no
        // count is returned to the caller.
        CalendarEventTable.deleteEvent(2, id);
        getDatabase().delete(WATER_TRACKER_TABLE, WATER_INTAKE_ID + " = '" + id + "'", null);
    }
}
