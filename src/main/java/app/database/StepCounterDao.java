/*
 * Keeps step-counting records in the STEP_COUNTER table: steps, goal steps, a timestamp in
 * milliseconds and the hourly breakdown as one string. Reads map rows to StepCounterItem through
 * readItem, and getByDate narrows them to the local calendar day that contains a given time.
 * Writes go straight through getDatabase, and insertAll wraps repeated insert calls in one
 * transaction.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import base.AnalyticsLogger;
import app.fitness.db.FitnessDbHelper;

import com.obdeto.healthplus.model.StepCounterItem;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class StepCounterDao {

    private static final String STEP_COUNTER_TABLE = "STEP_COUNTER";
    private static final String STEP_COUNTER_ID = "STEP_COUNTER_ID";
    private static final String KEY_STEPS = "KEY_STEPS";
    private static final String KEY_GOAL_STEPS = "KEY_GOAL_STEPS";
    private static final String KEY_STEP_DATE_TIME = "KEY_STEP_DATE_TIME";
    private static final String KEY_HOUR_ITEMS = "KEY_HOUR_ITEMS";

    private static final String[] stepColumns = new String[]{STEP_COUNTER_ID,
            KEY_STEPS,
            KEY_GOAL_STEPS,
            KEY_STEP_DATE_TIME,
            KEY_HOUR_ITEMS};

    private static SQLiteDatabase getDatabase() {
        return FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
    }

    //READ OPERATION
    public static StepCounterItem getByDate(long date) {

        // Range covers the whole day of the given time, from midnight to the next midnight
        Calendar fromCal = Calendar.getInstance();
        // Both calendars use the default time zone, so the day boundaries follow the device's
        // local midnight.
        Calendar toCal = Calendar.getInstance();

        fromCal.setTimeInMillis(date);
        toCal.setTimeInMillis(date);

        fromCal.set(Calendar.HOUR_OF_DAY, 0);
        fromCal.set(Calendar.MINUTE, 0);
        fromCal.set(Calendar.SECOND, 0);
        fromCal.set(Calendar.MILLISECOND, 0);

        // Adding a day before zeroing the time moves toCal to the next local midnight, and
        // Calendar rolls over month and year ends. For example, 15:30 on the last day of a month
        // gives a range from 00:00 that day up to, but not including, 00:00 on the first of the
        // next month.
        toCal.add(Calendar.DAY_OF_MONTH, 1);
        toCal.set(Calendar.HOUR_OF_DAY, 0);
        toCal.set(Calendar.MINUTE, 0);
        toCal.set(Calendar.SECOND, 0);
        toCal.set(Calendar.MILLISECOND, 0);

        // Sorting by timestamp descending puts the latest entry of the day first. Only that row is
        // read, so any other rows for the same day are ignored.
        Cursor cursor = getDatabase().query(
                STEP_COUNTER_TABLE,
                stepColumns,
                KEY_STEP_DATE_TIME + ">='" + fromCal.getTimeInMillis()
                        + "' AND " + KEY_STEP_DATE_TIME + "<'" + toCal.getTimeInMillis() + "'",
                null, null, null, KEY_STEP_DATE_TIME + " DESC");

        // When no row falls in the day the method returns null, so callers must handle a missing
        // day.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            StepCounterItem stepCounterItem = readItem(cursor);
            cursor.close();
            return stepCounterItem;
        }
        cursor.close();
        return null;
    }

    private static StepCounterItem readItem(Cursor cursor) {
        StepCounterItem stepCounterItem = new StepCounterItem();
        stepCounterItem.setId(cursor.getInt(cursor.getColumnIndex(STEP_COUNTER_ID)));
        stepCounterItem.setSteps(cursor.getInt(cursor.getColumnIndex(KEY_STEPS)));
        stepCounterItem.setGoalSteps(cursor.getInt(cursor.getColumnIndex(KEY_GOAL_STEPS)));
        // The hourly items stay in their stored string form; StepCounterItem receives the raw
        // text.
        stepCounterItem.setHourItemList(cursor.getString(cursor.getColumnIndex(KEY_HOUR_ITEMS)));
        stepCounterItem.setDateTime(cursor.getLong(cursor.getColumnIndex(KEY_STEP_DATE_TIME)));
        return stepCounterItem;
    }

    public static ArrayList<StepCounterItem> getAll() {
        ArrayList<StepCounterItem> listItems = new ArrayList<>();
        Cursor cursor = getDatabase().query(STEP_COUNTER_TABLE, stepColumns,
                null, null, null, null, KEY_STEP_DATE_TIME);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            listItems.add(readItem(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return listItems;
    }

    //INSERT OPERATION
    public static int insertAll(ArrayList<StepCounterItem> listItems) {
        SQLiteDatabase database = getDatabase();
        // Returns 1 after all items are inserted and the transaction is marked successful. After
        // an exception it returns 0, and ending the unmarked transaction rolls back the rows
        // already inserted. This depends on getDatabase returning the database the transaction was
        // begun on.
        database.beginTransaction();
        try {
            for (StepCounterItem item : listItems) {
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

    public static long insert(StepCounterItem stepCounterItem) {
        ContentValues contentValues = new ContentValues();
        // The id is not written, so the row id is not taken from the item. The returned value is
        // the new row id, or -1 on error.
        contentValues.put(KEY_STEP_DATE_TIME, stepCounterItem.getDateTime());
        contentValues.put(KEY_STEPS, stepCounterItem.getSteps());
        contentValues.put(KEY_GOAL_STEPS, stepCounterItem.getGoalSteps());
        contentValues.put(KEY_HOUR_ITEMS, stepCounterItem.getHourItemList());
        return getDatabase().insert(STEP_COUNTER_TABLE, null, contentValues);
    }


    //UPDATE OPERATION
    public static int update(StepCounterItem stepCounterItem) {
        ContentValues contentValues = new ContentValues();
        // The timestamp is not written here, so an updated row stays on its original day. Rows are
        // matched by id, and the result is the count of rows changed, 0 when no row has that id.
        contentValues.put(KEY_STEPS, stepCounterItem.getSteps());
        contentValues.put(KEY_GOAL_STEPS, stepCounterItem.getGoalSteps());
        contentValues.put(KEY_HOUR_ITEMS, stepCounterItem.getHourItemList());

        return getDatabase().update(STEP_COUNTER_TABLE, contentValues, STEP_COUNTER_ID + "='" + stepCounterItem.getId() + "'", null);

    }

    public static long deleteAll() {
        return getDatabase().delete(STEP_COUNTER_TABLE, null, null);
    }

    public static int deleteById(int id) {
        // Returns the number of rows removed, 0 when no row has the given id.
        return getDatabase().delete(STEP_COUNTER_TABLE, STEP_COUNTER_ID + "='" + id + "'", null);
    }

}
