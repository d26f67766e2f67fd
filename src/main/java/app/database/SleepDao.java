package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import base.AnalyticsLogger;
import app.fitness.db.FitnessDbHelper;

import com.obdeto.healthplus.model.HealthCalendarEventItem;
import com.obdeto.healthplus.model.SleepTrackerItem;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Static access to the SLEEP table. Each row is paired with a calendar event of type 3, keyed by
 * the row id and dated by the sleep's end time.
 */
public abstract class SleepDao {

    /**
     * Projection used by every query. Each column read in cursorToSleep must appear here, or
     * getColumnIndex returns -1.
     */
    private static final String[] SLEEP_COLUMNS = {
            "SLEEP_ID",
            "KEY_START_TIME",
            "KEY_END_TIME",
            "KEY_TIME_SLEPT",
            "KEY_GOAL_SLEEP_TIME",
            "KEY_SLEEP_DEBT",
            "KEY_TAGS",
            "KEY_SLEEP_PATTERN",
            "KEY_MOOD",
            "KEY_DREAM_NOTE",
            "KEY_LAST_MODIFIED_TIME"
    };

    /**
     * Delete all the sleep records
     *
     * @return number of deleted rows
     */
    public static long deleteAll() {
        return getDatabase().delete("SLEEP", null, null);
    }

    public static int deleteById(int id){
        // Type 3 must stay equal to the one set in insertSleep, or the matching event is left
        // behind.
        CalendarEventTable.deleteEvent(3, id);
        return getDatabase().delete("SLEEP", "SLEEP_ID='" + id + "'", null);
    }

    /**
     * To - Do: open a sleep_tracker database
     *
     * @return database
     **/
    private static SQLiteDatabase getDatabase() {
        return FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
    }

    /**
     * To-Do: retrieve the latest sleep record ending on the given day
     *
     * @return sleep- The sleep record. If not found, returns null
     */
    public static SleepTrackerItem getSleepByDay(long date) {
        // A sleep belongs to the day its end time falls in, bounded by local midnights. The upper
        // bound is exclusive, so a sleep ending exactly at the next midnight belongs to the next
        // day.
        Calendar todayCalendar = Calendar.getInstance();
        Calendar tomorrowCalendar = Calendar.getInstance();

        todayCalendar.setTimeInMillis(date);
        tomorrowCalendar.setTimeInMillis(date);

        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);

        // The day is added before the fields are zeroed, and Calendar carries the date across
        // month and year ends.
        tomorrowCalendar.add(Calendar.DATE, 1);
        tomorrowCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tomorrowCalendar.set(Calendar.MINUTE, 0);
        tomorrowCalendar.set(Calendar.SECOND, 0);
        tomorrowCalendar.set(Calendar.MILLISECOND, 0);

        SleepTrackerItem item = null;
        // Newest end time first, so the first row is the latest sleep that ended that day; any
        // other rows are ignored.
        Cursor cursor = getDatabase().query("SLEEP", SLEEP_COLUMNS, "KEY_END_TIME>='" + todayCalendar.getTimeInMillis() + "' AND KEY_END_TIME<'" + tomorrowCalendar.getTimeInMillis() + "'", null, null, null, "KEY_END_TIME DESC");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            item = cursorToSleep(cursor);
            cursor.close();
        } else
            cursor.close();

        return item;
    }


    /**
     * To-Do: convert a cursor form sleep record to a sleep object
     *
     * @param cursor position of the sleep record
     * @return the sleep record
     */
    private static SleepTrackerItem cursorToSleep(Cursor cursor) {
        SleepTrackerItem item = new SleepTrackerItem();
        item.setId(cursor.getInt(cursor.getColumnIndex("SLEEP_ID")));
        item.setStartTime(cursor.getLong(cursor.getColumnIndex("KEY_START_TIME")));
        item.setEndTime(cursor.getLong(cursor.getColumnIndex("KEY_END_TIME")));
        item.setTimeSlept(cursor.getLong(cursor.getColumnIndex("KEY_TIME_SLEPT")));
        item.setGoalSleepTime(cursor.getLong(cursor.getColumnIndex("KEY_GOAL_SLEEP_TIME")));
        item.setSleepDebt(cursor.getLong(cursor.getColumnIndex("KEY_SLEEP_DEBT")));
        item.setTags(cursor.getString(cursor.getColumnIndex("KEY_TAGS")));
        item.setMood(cursor.getInt(cursor.getColumnIndex("KEY_MOOD")));
        item.setDreamNote(cursor.getString(cursor.getColumnIndex("KEY_DREAM_NOTE")));
        item.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("KEY_LAST_MODIFIED_TIME")));
        return item;
    }

    /**
     * To-do: Retrieve all the sleep records from the table
     *
     * @return sleeps - all sleep records
     */
    public static ArrayList<SleepTrackerItem> getAll() {
        ArrayList<SleepTrackerItem> items = new ArrayList<>();

        // Oldest first, by end time.
        Cursor cursor = getDatabase().query("SLEEP", SLEEP_COLUMNS, null, null, null, null, "KEY_END_TIME");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            items.add(cursorToSleep(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        return items;
    }

    /**
     * To-Do: Insert a bulk of sleep records into the sleep table
     *
     * @param items bulk of items to be inserted
     * @return 1 if insertion is successful, 0 if insertion failed
     **/
    public static int insertAll(ArrayList<SleepTrackerItem> items) {
        // One transaction for the batch. An exception skips setTransactionSuccessful, so
        // endTransaction in finally rolls back every record inserted so far, and 0 is returned.
        getDatabase().beginTransaction();
        try {
            for (SleepTrackerItem item : items) {
                SleepDao.insertSleep(item);
            }
            getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            getDatabase().endTransaction();
        }
        return 1;
    }

    /**
     * To-Do: Insert a new sleep tracker record into the database
     *
     * @param item to be inserted
     * @return row id of the inserted item
     **/
    public static long insertSleep(SleepTrackerItem item) {
        ContentValues values = new ContentValues();
        values.put("KEY_START_TIME", item.getStartTime());
        values.put("KEY_END_TIME", item.getEndTime());
        values.put("KEY_TIME_SLEPT", item.getTimeSlept());
        values.put("KEY_GOAL_SLEEP_TIME", item.getGoalSleepTime());
        values.put("KEY_SLEEP_DEBT", item.getSleepDebt());
        values.put("KEY_TAGS", item.getTags());
        values.put("KEY_MOOD", item.getMood());
        values.put("KEY_DREAM_NOTE", item.getDreamNote());
        // The modified time is always the moment of insertion, not a value taken from the item.
        values.put("KEY_LAST_MODIFIED_TIME", System.currentTimeMillis());
        long calendarEventID = getDatabase().insert("SLEEP", null, values);

        HealthCalendarEventItem eventItem = new HealthCalendarEventItem();
        eventItem.setEventType(3);
        eventItem.setEventTypeId(calendarEventID);
        // The event is dated by the end time, the same time getSleepByDay uses to place a sleep on
        // a day.
        eventItem.setDate(item.getEndTime());
        CalendarEventTable.insert(eventItem);

        return calendarEventID;
    }

    /**
     * Update the sleep record
     *
     * @param item The item to be updated
     * @return rows affected
     */
    public static int updateSleep(SleepTrackerItem item) {
        // The goal sleep time is not rewritten here and keeps its inserted value; every other
        // stored field is replaced and the modified time is set to now.
        ContentValues values = new ContentValues();
        values.put("KEY_START_TIME", item.getStartTime());
        values.put("KEY_END_TIME", item.getEndTime());
        values.put("KEY_TIME_SLEPT", item.getTimeSlept());
        values.put("KEY_SLEEP_DEBT", item.getSleepDebt());
        values.put("KEY_TAGS", item.getTags());
        values.put("KEY_DREAM_NOTE", item.getDreamNote());
        values.put("KEY_MOOD", item.getMood());
        values.put("KEY_LAST_MODIFIED_TIME", System.currentTimeMillis());
        return getDatabase().update("SLEEP", values, "SLEEP_ID" + "=" + "'" + item.getId() + "'", null);
    }
}
