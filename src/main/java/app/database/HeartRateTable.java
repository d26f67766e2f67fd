/*
 * Stores and reads heart rate measurements in the HEART_RATE table through static methods, each of
 * which fetches the database from getDatabase on every call. Inserting a measurement also adds a
 * calendar event tied to the new row id, and deleteById removes that event before the row, so the
 * two stay paired when these methods are used. Every read goes through readItem, which maps one
 * cursor row onto a HeartRateItem by column name.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.fitness.db.FitnessDbHelper;
import base.AnalyticsLogger;

import com.obdeto.healthplus.model.HealthCalendarEventItem;
import com.obdeto.healthplus.model.HeartRateItem;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class HeartRateTable {
    /**
     * Projection used by every query; readItem looks columns up by name, so order here does not
     * matter, but any column readItem reads must be listed or getColumnIndex returns -1 and the
     * cursor getter fails.
     */
    private static final String [] columns ={
            "HEART_RATE_ID",
            "KEY_HEART_RATE",
            "KEY_MEASURING_TYPE",
            "KEY_ACTIVITY_NAME",
            "KEY_TAGS",
            "KEY_PULSE_DATE_TIME",
            "KEY_PULSE_GRAPH",
            "KEY_SOURCE",
            "KEY_COMMENTS",
            "KEY_LAST_MODIFIED_TIME"
    };

    /**
     * Returns the number of heart rate rows removed.
     */
    public static long deleteAll (){
        return getDatabase().delete("HEART_RATE", null, null);
    }
    /**
     * Returns only the count deleted from HEART_RATE, which is 0 when no row has this id.
     */
    public static int deleteById (int id){
        // 5 is the heart rate calendar event type
        CalendarEventTable.deleteEvent(5, id);
        return getDatabase().delete("HEART_RATE", "HEART_RATE_ID"+"='"+id+"'", null);
    }
    private static SQLiteDatabase getDatabase() {
        return FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
    }

    /**
     * Returns the measurement with the latest KEY_PULSE_DATE_TIME on the local calendar day
     * containing pDate, or null when that day has none.
     */
    public static HeartRateItem getLatestForDay(long pDate){
        Cursor lCursor;
        Calendar mFrom = Calendar.getInstance();
        Calendar mTo = Calendar.getInstance();
        mFrom.setTimeInMillis(pDate);
        mTo.setTimeInMillis(pDate);
        // Truncates to local midnight at the start of the day; for a pDate of 14:30 on the 3rd,
        // mFrom becomes 00:00 on the 3rd.
        mFrom.set(Calendar.HOUR_OF_DAY, 0);
        mFrom.set(Calendar.MINUTE, 0);
        mFrom.set(Calendar.SECOND, 0);
        mFrom.set(Calendar.MILLISECOND, 0);

        // Moving forward a day before zeroing the time gives the next midnight, 00:00 on the 4th
        // in the example; the query uses it as an exclusive bound, so a reading at exactly that
        // instant belongs to the following day.
        mTo.add(Calendar.DATE, 1);
        mTo.set(Calendar.HOUR_OF_DAY, 0);
        mTo.set(Calendar.MINUTE, 0);
        mTo.set(Calendar.SECOND, 0);
        mTo.set(Calendar.MILLISECOND, 0);
        // LIMIT 1 is appended to the orderBy text, so the newest-first ordering yields at most one
        // row, the day's latest.
        lCursor =  getDatabase().query("HEART_RATE", columns,"KEY_PULSE_DATE_TIME"+">='"+mFrom.getTimeInMillis()+"' AND "+"KEY_PULSE_DATE_TIME"+"<'"+mTo.getTimeInMillis()+"'", null, null, null, "KEY_PULSE_DATE_TIME"+" DESC LIMIT 1");
        if (lCursor.getCount() > 0) {
            lCursor.moveToFirst();
            HeartRateItem item = readItem(lCursor);
            lCursor.close();
            return item;
        }
        lCursor.close();
        return null;
    }

    /**
     * The caller must already have moved the cursor onto a row.
     */
    private static HeartRateItem readItem(Cursor pCursor) {
        HeartRateItem lItem = new HeartRateItem();
        lItem.setId(pCursor.getInt(pCursor.getColumnIndex("HEART_RATE_ID")));
        lItem.setHeartRate(pCursor.getInt(pCursor.getColumnIndex("KEY_HEART_RATE")));
        lItem.setMeasuringType(pCursor.getInt(pCursor.getColumnIndex("KEY_MEASURING_TYPE")));
        lItem.setActivityName(pCursor.getString(pCursor.getColumnIndex("KEY_ACTIVITY_NAME")));
        lItem.setDateTime(pCursor.getLong(pCursor.getColumnIndex("KEY_PULSE_DATE_TIME")));
        lItem.setTags(pCursor.getString(pCursor.getColumnIndex("KEY_TAGS")));
        lItem.setComments(pCursor.getString(pCursor.getColumnIndex("KEY_COMMENTS")));
        lItem.setLinePoints(pCursor.getString(pCursor.getColumnIndex("KEY_PULSE_GRAPH")));
        lItem.setLastModifiedTime(pCursor.getLong(pCursor.getColumnIndex("KEY_LAST_MODIFIED_TIME")));
        return lItem;
    }

    /**
     * Returns every measurement oldest first; the raw list holds HeartRateItem objects. On an
     * empty table moveToFirst leaves the cursor after the last row, the loop never runs and the
     * list is empty.
     */
    public static ArrayList getAll(){
        Cursor lCursor;
        ArrayList lData = new ArrayList();
        lCursor = getDatabase().query("HEART_RATE", columns, null, null, null, null, "KEY_PULSE_DATE_TIME");
        lCursor.moveToFirst();
        while (!lCursor.isAfterLast()) {
            lData.add(readItem(lCursor));
            lCursor.moveToNext();
        }
        lCursor.close();
        return lData;
    }

    /**
     * Returns 1 when every insert completed and 0 when one threw; in that case the transaction is
     * ended without being marked successful, so SQLite rolls it back, and the finally block still
     * runs before 0 is returned.
     */
    public static int  insertAll(ArrayList<HeartRateItem> pMeasurements) {
        getDatabase().beginTransaction();
        try {
            for(HeartRateItem item : pMeasurements){
                insert(item);
            }
            getDatabase().setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }finally {
            getDatabase().endTransaction();
        }
        return 1;
    }
    /**
     * Writes the row with last-modified set to now, then adds a calendar event pointing at the
     * returned row id and dated at the measurement time; the returned id is -1 when
     * SQLiteDatabase.insert fails.
     */
    public static long insert(HeartRateItem pItem) {
        ContentValues values = new ContentValues();
        values.put("KEY_HEART_RATE", pItem.getHeartRate());
        values.put("KEY_MEASURING_TYPE", pItem.getMeasuringType());
        values.put("KEY_ACTIVITY_NAME", pItem.getActivityName());
        values.put("KEY_PULSE_DATE_TIME", pItem.getDateTime());
        values.put("KEY_TAGS", pItem.getTags());
        values.put("KEY_SOURCE", pItem.getMeasurementSource());
        values.put("KEY_COMMENTS", pItem .getComments());
        values.put("KEY_PULSE_GRAPH", pItem .getLinePoints());
        values.put("KEY_LAST_MODIFIED_TIME", System.currentTimeMillis());
        long id = getDatabase().insert("HEART_RATE", null, values);
        HealthCalendarEventItem lEvent = new HealthCalendarEventItem();
        lEvent.setEventType(5);
        lEvent.setEventTypeId(id);
        lEvent.setDate(pItem.getDateTime());
        CalendarEventTable.insert(lEvent);
        return id;
    }

    /**
     * Rewrites only measuring type, activity name, tags, comments and the modified stamp; heart
     * rate, time, graph and source stay as stored, so the calendar event's date still matches.
     * Returns the number of rows updated.
     */
    public static long update(HeartRateItem pItem) {
        ContentValues values = new ContentValues();
        values.put("KEY_MEASURING_TYPE", pItem.getMeasuringType());
        values.put("KEY_ACTIVITY_NAME", pItem.getActivityName());
        values.put("KEY_TAGS", pItem.getTags());
        values.put("KEY_COMMENTS", pItem .getComments());
        values.put("KEY_LAST_MODIFIED_TIME", System.currentTimeMillis());
        return getDatabase().update("HEART_RATE", values, "HEART_RATE_ID" + "='" + pItem.getId() + "'", null);
    }
}
