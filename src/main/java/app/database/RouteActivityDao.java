package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import base.AnalyticsLogger;
import app.fitness.db.FitnessDbHelper;

import com.obdeto.healthplus.model.HealthCalendarEventItem;
import com.obdeto.healthplus.model.RouteActivityItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Static access to ROUTE_ACTIVITY. Each row is paired with a calendar event of type 6 whose type
 * id is the row id. insertRouteActivity creates that event and deleteById removes it.
 */
public abstract class RouteActivityDao {

    /**
     * Projection used by every query. Each column read in cursorToRouteActivity must appear here,
     * or getColumnIndex returns -1.
     */
    private static final String[] ROUTE_ACTIVITY_COLUMNS = {
            "ROUTE_ACTIVITY_ID",
            "KEY_ACTIVITY_TYPE",
            "KEY_MINUTES_PERFORMED",
            "KEY_CALORIES_BURNED",
            "KEY_PACE",
            "KEY_LAPS",
            "KEY_DISTANCE",
            "KEY_DISTANCE_UNIT",
            "KEY_HEART_RATE",
            "KEY_LAT_LNG_LIST",
            "KEY_DATE_TIME",
            "KEY_TAGS",
            "KEY_COMMENTS",
            "KEY_PHOTO",
            "KEY_LAST_MODIFIED_TIME"
    };

    /**
     * Delete all the activities
     *
     * @return number of deleted rows
     */
    public static long deleteAll() {
        return getDatabase().delete("ROUTE_ACTIVITY", null, null);
    }

    /**
     * Delete the activity by id
     *
     * @param id of the activity
     * @return number of deleted rows
     */
    public static int deleteById(int id){
        // Type 6 must stay equal to the one set in insertRouteActivity, or the matching event is
        // left behind.
        CalendarEventTable.deleteEvent(6, id);
        return getDatabase().delete("ROUTE_ACTIVITY", "ROUTE_ACTIVITY_ID='" + id + "'", null);
    }

    /**
     * To - Do: open a route activity database
     *
     * @return database open
     **/
    private static SQLiteDatabase getDatabase() {
        return FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
    }

    /**
     * Retrieve the activity by id
     *
     * @param activityId of the activity
     * @return the activity
     */
    public static RouteActivityItem getById(int activityId) {
        Cursor cursor = getDatabase().query("ROUTE_ACTIVITY", ROUTE_ACTIVITY_COLUMNS, "ROUTE_ACTIVITY_ID = '" + activityId + "'", null, null, null, null);
        RouteActivityItem item = null;
        if (cursor.moveToFirst()) {
            item = cursorToRouteActivity(cursor);
        }
        cursor.close();
        return item;
    }


    /**
     * To-Do: convert a cursor form activity table to a activity object
     *
     * @param cursor position of the activity
     * @return the activity
     */
    private static RouteActivityItem cursorToRouteActivity(Cursor cursor) {
        RouteActivityItem item = new RouteActivityItem();
        item.setId(cursor.getInt(cursor.getColumnIndex("ROUTE_ACTIVITY_ID")));
        item.setActivityType(cursor.getInt(cursor.getColumnIndex("KEY_ACTIVITY_TYPE")));
        item.setDateTime(cursor.getLong(cursor.getColumnIndex("KEY_DATE_TIME")));
        item.setCaloriesBurned(cursor.getInt(cursor.getColumnIndex("KEY_CALORIES_BURNED")));
        item.setMinutesPerformed(cursor.getInt(cursor.getColumnIndex("KEY_MINUTES_PERFORMED")));
        item.setPace(cursor.getFloat(cursor.getColumnIndex("KEY_PACE")));
        item.setDistance(cursor.getFloat(cursor.getColumnIndex("KEY_DISTANCE")));
        item.setDistanceUnit(cursor.getInt(cursor.getColumnIndex("KEY_DISTANCE_UNIT")));
        item.setLaps(cursor.getInt(cursor.getColumnIndex("KEY_LAPS")));
        item.setHeartRate(cursor.getInt(cursor.getColumnIndex("KEY_HEART_RATE")));
        item.setCoordinatesTravelled(cursor.getString(cursor.getColumnIndex("KEY_LAT_LNG_LIST")));
        item.setTags(cursor.getString(cursor.getColumnIndex("KEY_TAGS")));
        item.setComments(cursor.getString(cursor.getColumnIndex("KEY_COMMENTS")));
        item.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("KEY_LAST_MODIFIED_TIME")));
        return item;
    }

    /**
     * To-do: Retrieve all the activities from the table
     *
     * @return activities - all activities
     */
    public static ArrayList<RouteActivityItem> getAll() {
        ArrayList<RouteActivityItem> items = new ArrayList<>();

        // Oldest first, by activity date and time.
        Cursor cursor = getDatabase().query("ROUTE_ACTIVITY", ROUTE_ACTIVITY_COLUMNS, null, null, null, null, "KEY_DATE_TIME");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            items.add(cursorToRouteActivity(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        return items;
    }

    /**
     * To-do: Retrieve the activities of a day from the table
     *
     * @param date - day
     * @return activities - the activities of that day, newest first
     */
    public static List<RouteActivityItem> getByDay(long date) {
        List<RouteActivityItem> items = new ArrayList<>();
        Calendar todayCalendar = Calendar.getInstance();
        Calendar tomorrowCalendar = Calendar.getInstance();

        todayCalendar.setTimeInMillis(date);
        tomorrowCalendar.setTimeInMillis(date);

        // Both bounds are local midnights, whatever time of day the given date carries. A day with
        // a daylight-saving change therefore spans 23 or 25 hours.
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);

        // The day is added before the fields are zeroed, and Calendar carries the date across
        // month and year ends: 31 December moves to 1 January.
        tomorrowCalendar.add(Calendar.DATE, 1);
        tomorrowCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tomorrowCalendar.set(Calendar.MINUTE, 0);
        tomorrowCalendar.set(Calendar.SECOND, 0);
        tomorrowCalendar.set(Calendar.MILLISECOND, 0);

        Cursor cursor = getDatabase().query("ROUTE_ACTIVITY", ROUTE_ACTIVITY_COLUMNS, "KEY_DATE_TIME>='" + todayCalendar.getTimeInMillis() + "' AND KEY_DATE_TIME<'" + tomorrowCalendar.getTimeInMillis() + "'", null, null, null, "KEY_DATE_TIME DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            items.add(cursorToRouteActivity(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return items;
    }

    /**
     * To-Do: Insert a bulk of activities into the activity table
     *
     * @param items bulk of items to be inserted
     * @return 1 if insertion is successful, 0 if insertion failed
     **/
    public static int insertAll(ArrayList<RouteActivityItem> items) {
        // One transaction for the batch. An exception skips setTransactionSuccessful, so
        // endTransaction in finally rolls back every activity inserted so far, and 0 is returned.
        getDatabase().beginTransaction();
        try {
            for (RouteActivityItem item : items) {
                RouteActivityDao.insertRouteActivity(item);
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
     * To-Do: Insert a new activity into the database
     *
     * @param item to be inserted
     * @return row id of the inserted item
     **/
    public static long insertRouteActivity(RouteActivityItem item) {
        ContentValues values = new ContentValues();
        values.put("KEY_ACTIVITY_TYPE", item.getActivityType());
        values.put("KEY_CALORIES_BURNED", item.getCaloriesBurned());
        values.put("KEY_DATE_TIME", item.getDateTime());
        values.put("KEY_MINUTES_PERFORMED", item.getMinutesPerformed());
        values.put("KEY_PACE", item.getPace());
        values.put("KEY_DISTANCE", item.getDistance());
        values.put("KEY_DISTANCE_UNIT", item.getDistanceUnit());
        values.put("KEY_LAPS", item.getLaps());
        values.put("KEY_HEART_RATE", item.getHeartRate());
        values.put("KEY_LAT_LNG_LIST", item.getCoordinatesTravelled());
        values.put("KEY_TAGS", item.getTags());
        values.put("KEY_COMMENTS", item.getComments());
        // The modified time is always the moment of insertion, not a value taken from the item, so
        // bulk-inserted rows all get the insert time.
        values.put("KEY_LAST_MODIFIED_TIME", System.currentTimeMillis());
        // The row id becomes the event's type id, which is how deleteById finds the event.
        long activityId = getDatabase().insert("ROUTE_ACTIVITY", null, values);

        HealthCalendarEventItem eventItem = new HealthCalendarEventItem();
        eventItem.setEventType(6);
        eventItem.setEventTypeId(activityId);
        // The calendar event is dated by the activity's own date time, not by the insert time.
        eventItem.setDate(item.getDateTime());
        CalendarEventTable.insert(eventItem);
        return activityId;
    }

    /**
     * Update the activity (only laps, tags, comments and last modified time)
     *
     * @param item The activity to be updated
     * @return rows affected
     */
    public static int updateRouteActivity(RouteActivityItem item) {
        // Only laps, tags and comments are edited here; type, distance, pace and date keep their
        // inserted values.
        ContentValues values = new ContentValues();
        values.put("KEY_LAPS", item.getLaps());
        values.put("KEY_TAGS", item.getTags());
        values.put("KEY_COMMENTS", item.getComments());
        values.put("KEY_LAST_MODIFIED_TIME", System.currentTimeMillis());
        return getDatabase().update("ROUTE_ACTIVITY", values, "ROUTE_ACTIVITY_ID" + "=" + "'" + item.getId() + "'", null);
    }
}
