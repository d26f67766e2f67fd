/*
 * Reads and writes rows of the ACTIVITY table through the database from FitnessDbHelper, turning
 * each row into an ActivityItem with cursorToItem and each item into ContentValues on insert and
 * update. Day queries build a local-time midnight window around a timestamp, and
 * findActivityByName and canFitActivity both build on getActivitiesForDay. Inserting can also add
 * a calendar event of type 4 that points back at the new row id, and deleteById removes the event
 * with that same type and id before deleting the row. saveAll wraps a batch of inserts in one
 * transaction.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import base.AnalyticsLogger;
import app.fitness.db.FitnessDbHelper;

import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.HealthCalendarEventItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public abstract class ActivityDao {

    /**
     * Projection shared by every query here; cursorToItem looks columns up by name, so the order
     * of this array does not matter, but any column read there must appear in it.
     */
    private static final String[] activityColumns = new String[]{
            "ACTIVITY_ID",
            "KEY_ACTIVITY_NAME",
            "KEY_ACTIVITY_TYPE",
            "KEY_MINUTES_PERFORMED",
            "KEY_CALORIES_BURNED",
            "KEY_ACTIVITY_DATE_TIME",
            "KEY_CAL_BURNED_PER_100_MIN",
            "KEY_IS_USER_CREATED_ACTIVITY",
            "KEY_HEART_RATE",
            "KEY_COMMENTS",
            "KEY_INTENSITY",
            "KEY_ADDNL_FIELDS",
            "KEY_PHOTO",
            "KEY_LAST_MODIFIED_TIME"
    };

    /**
     * Fetched anew on every call, so each method and each step of saveAll goes through
     * FitnessDbHelper rather than through a held reference.
     */
    private static SQLiteDatabase getDatabase() {
        return FitnessDbHelper.getDatabase(AnalyticsLogger.getInstance());
    }

    public static ActivityItem findActivityByName(String aName, long aTimestamp) {
        ActivityItem activityItem = null;
        // Rows come newest first, so when two activities that day share a name, the later one is
        // returned.
        List<ActivityItem> activityItemList = getActivitiesForDay(aTimestamp);
        for (int i = 0; i < activityItemList.size(); i++) {
            try {
                activityItem = activityItemList.get(i);
                // Names match after trimming both sides, so leading or trailing spaces do not
                // matter; a null aName or a null stored name throws inside the try, and that row
                // is skipped.
                if (aName.trim().equals(activityItem.getActivityName().trim())) {
                    return activityItem;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static long deleteAll() {
        return getDatabase().delete("ACTIVITY", null, null);
    }

    public static int deleteById(int id) {
        // The calendar event is removed first, keyed by the same type 4 and row id that
        // insertActivity uses when it adds one.
        CalendarEventTable.deleteEvent(4, id);
        // Returns the number of rows deleted, which is 0 when no activity has that id.
        return getDatabase().delete("ACTIVITY", "ACTIVITY_ID='" + id + "'", null);
    }

    private static ActivityItem cursorToItem(Cursor cursor) {
        ActivityItem item = new ActivityItem();

        item.setId(cursor.getInt(cursor.getColumnIndex("ACTIVITY_ID")));
        item.setActivityName(cursor.getString(cursor.getColumnIndex("KEY_ACTIVITY_NAME")));
        item.setActivityType(cursor.getInt(cursor.getColumnIndex("KEY_ACTIVITY_TYPE")));
        item.setDateTime(cursor.getLong(cursor.getColumnIndex("KEY_ACTIVITY_DATE_TIME")));
        item.setCaloriesBurned(cursor.getInt(cursor.getColumnIndex("KEY_CALORIES_BURNED")));
        item.setMinutesPerformed(cursor.getInt(cursor.getColumnIndex("KEY_MINUTES_PERFORMED")));
        item.setHeartRate(cursor.getInt(cursor.getColumnIndex("KEY_HEART_RATE")));
        item.setCaloriesBurnedPer100Minutes(cursor.getInt(cursor.getColumnIndex("KEY_CAL_BURNED_PER_100_MIN")));
        // Only a stored 1 counts as user created; 0 or any other value reads as false, matching
        // the 1 or 0 that insertActivity writes.
        int flag = cursor.getInt(cursor.getColumnIndex("KEY_IS_USER_CREATED_ACTIVITY"));
        item.setUserCreatedActivity(1 == flag);
        item.setComments(cursor.getString(cursor.getColumnIndex("KEY_COMMENTS")));
        item.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("KEY_LAST_MODIFIED_TIME")));
        return item;
    }

    public static ArrayList getAllActivities() {
        ArrayList activitiesList = new ArrayList();
        // Sorted by date time ascending, unlike the day queries, which sort descending.
        Cursor cursor = getDatabase().query("ACTIVITY",
                activityColumns, null, null, null, null, "KEY_ACTIVITY_DATE_TIME");

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ActivityItem item = cursorToItem(cursor);
            activitiesList.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return activitiesList;
    }

    public static List getActivitiesForDay(long aTimestamp) {
        List<ActivityItem> activityItems = new ArrayList<>();
        Calendar cal_min = Calendar.getInstance();
        Calendar cal_max = Calendar.getInstance();
        cal_min.setTimeInMillis(aTimestamp);
        cal_max.setTimeInMillis(aTimestamp);
        cal_min.set(Calendar.HOUR_OF_DAY, 0);
        cal_min.set(Calendar.MINUTE, 0);
        cal_min.set(Calendar.SECOND, 0);
        cal_min.set(Calendar.MILLISECOND, 0);
        // The upper bound is the next local midnight: adding a day before clearing the time turns
        // a timestamp at 15:30 into a window from 00:00 that day up to, but excluding, 00:00 the
        // next day, so an activity at exactly the next midnight belongs to the next day.
        cal_max.add(Calendar.DATE, 1);
        cal_max.set(Calendar.HOUR_OF_DAY, 0);
        cal_max.set(Calendar.MINUTE, 0);
        cal_max.set(Calendar.SECOND, 0);
        cal_max.set(Calendar.MILLISECOND, 0);
        // Both bounds are sent as quoted millisecond values, and rows come newest first.
        Cursor cursor = getDatabase().query("ACTIVITY",
                activityColumns, "KEY_ACTIVITY_DATE_TIME" + ">='" + cal_min.getTimeInMillis() + "' AND " + "KEY_ACTIVITY_DATE_TIME" +
                        "<'" + cal_max.getTimeInMillis() + "'",
                null, null, null, "KEY_ACTIVITY_DATE_TIME" + " DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ActivityItem item = cursorToItem(cursor);
            activityItems.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return activityItems;
    }

    // Activity of type 6 within the given day; the last row of the descending result wins
    public static ActivityItem getLastActivityOfTypeForDay(long aTimestamp) {
        ActivityItem item = null;
        Calendar cal_min = Calendar.getInstance();
        Calendar cal_max = Calendar.getInstance();
        cal_min.setTimeInMillis(aTimestamp); cal_max.setTimeInMillis(aTimestamp);
        cal_min.set(Calendar.HOUR_OF_DAY, 0); cal_min.set(Calendar.MINUTE, 0); cal_min.set(Calendar.SECOND, 0); cal_min.set(Calendar.MILLISECOND, 0);
        // This window ends inclusively at 23:59:59.999 of the same day, which covers the same
        // milliseconds as the exclusive next-midnight bound in getActivitiesForDay.
        cal_max.set(Calendar.HOUR_OF_DAY, 23); cal_max.set(Calendar.MINUTE, 59); cal_max.set(Calendar.SECOND, 59); cal_max.set(Calendar.MILLISECOND, 999);

        Cursor cursor = getDatabase().query("ACTIVITY", activityColumns,
                "KEY_ACTIVITY_DATE_TIME" + ">='" + cal_min.getTimeInMillis() + "' AND "
                        + "KEY_ACTIVITY_DATE_TIME" + "<='" + cal_max.getTimeInMillis() + "'"
                        + " AND " + "KEY_ACTIVITY_TYPE" + " = '" + 6 + "'",
                null, null, null, "KEY_ACTIVITY_DATE_TIME" + " DESC");
        cursor.moveToFirst();
        // Every row overwrites item, so null comes back only when no type 6 row exists that day.
        while (!cursor.isAfterLast()) {
            item = cursorToItem(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return item;
    }

    public static int saveAll(ArrayList activityList) {
        getDatabase().beginTransaction();
        try {
            Iterator iterator = activityList.iterator();
            while (iterator.hasNext()) {
                ActivityItem item = (ActivityItem) iterator.next();
                // Items with a type above 0 are stored without a calendar event; items with type 0
                // or below get one through insertActivity.
                if (item.getActivityType() > 0) {
                    insertActivity(item, false);
                } else {
                    insertActivity(item, true);
                }
            }
            // Reached only when no insert threw. SQLiteDatabase.insert reports a failed row as -1
            // instead of throwing, so such a row does not abort the batch.
            getDatabase().setTransactionSuccessful();
        } catch (Exception e){
            e.printStackTrace();
            // Returning here still runs the finally block; endTransaction without
            // setTransactionSuccessful rolls the transaction back, and the caller sees 0 instead
            // of 1.
            return 0;
        } finally {
            getDatabase().endTransaction();
        }
        return 1;
    }

    public static long insertActivityWithEvent(ActivityItem activityItem) {
        return insertActivity(activityItem, true);
    }

    public static long insertActivity(ActivityItem activityItem, boolean insertEvent) {
        ContentValues values = new ContentValues();
        values.put("KEY_ACTIVITY_NAME", activityItem.getActivityName());
        values.put("KEY_ACTIVITY_TYPE", activityItem.getActivityType());
        values.put("KEY_CALORIES_BURNED", activityItem.getCaloriesBurned());
        values.put("KEY_ACTIVITY_DATE_TIME", activityItem.getDateTime());
        values.put("KEY_MINUTES_PERFORMED", activityItem.getMinutesPerformed());
        values.put("KEY_CAL_BURNED_PER_100_MIN", activityItem.getCaloriesBurnedPer100Minutes());
        values.put("KEY_HEART_RATE", activityItem.getHeartRate());
        values.put("KEY_IS_USER_CREATED_ACTIVITY", activityItem.isUserCreatedActivity()?1:0);
        values.put("KEY_COMMENTS", activityItem.getComments());
        // The last modified time is always set to now, ignoring any value on the item.
        values.put("KEY_LAST_MODIFIED_TIME", System.currentTimeMillis());
        // id is the new row id, or -1 if SQLite could not insert the row.
        long id = getDatabase().insert("ACTIVITY", null, values);
        if(!insertEvent) { return id; }
        HealthCalendarEventItem calendarEventItem = new HealthCalendarEventItem();
        calendarEventItem.setEventType(4);
        // The event carries the activity id and date, and deleteById later finds it by that id.
        calendarEventItem.setEventTypeId(id);
        calendarEventItem.setDate(activityItem.getDateTime());
        CalendarEventTable.insert(calendarEventItem);
        return id;
    }

    // The day's minutes, excluding currentId, plus duration must fit into 1440 minutes
    public static boolean canFitActivity(long timestamp, int duration, int currentId) {
        List<ActivityItem> todaysActivities = getActivitiesForDay(timestamp);
        int time = 0;
        for (ActivityItem item : todaysActivities) {
            // A currentId of 0 or less excludes nothing, so a new activity is checked against the
            // whole day; a positive id leaves out the row being edited so its old minutes are not
            // counted twice.
            if (currentId > 0 && currentId == item.getId()) {
                continue;
            } else {
                time += item.getMinutesPerformed();
            }
        }
        // 1440 is the number of minutes in a day. Example: rows of 600 and 900 minutes, currentId
        // matching the 900 row and a duration of 800 give 600 + 800 = 1400, which fits; without
        // the exclusion the total would be 2300. A total of exactly 1440 still fits.
        if ((time + duration) > 1440) {
            return false;
        }
        return true;
    }

    /**
     * Name, calories, date time, minutes and comments change; type and heart rate are kept.
     * Returns the number of rows updated.
     */
    public static int updateActivity(ActivityItem activityItem) {
        ContentValues values = new ContentValues();
        values.put("KEY_ACTIVITY_NAME", activityItem.getActivityName());
        values.put("KEY_CALORIES_BURNED", activityItem.getCaloriesBurned());
        values.put("KEY_ACTIVITY_DATE_TIME", activityItem.getDateTime());
        values.put("KEY_MINUTES_PERFORMED", activityItem.getMinutesPerformed());
        values.put("KEY_COMMENTS", activityItem.getComments());
        values.put("KEY_LAST_MODIFIED_TIME", System.currentTimeMillis());
        // Matches by id, so the result is 0 when no row has it.
        return getDatabase().update("ACTIVITY", values, "ACTIVITY_ID" + "='" + activityItem.getId() + "'", null);
    }
}
