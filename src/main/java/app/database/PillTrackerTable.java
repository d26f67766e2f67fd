/*
 * Stores pill courses in PILL_TRACKER: name, start date, instructions, dose unit, length in days,
 * repeating days, course list, a completed flag and comments. Reads go through readItem, with
 * getAll ordering by newest start date. insert adds or replaces a row, update rewrites the
 * editable schedule fields, and markCourseCompleted sets only the flag; these three each stamp
 * KEY_LAST_MODIFIED_TIME with the current time.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.fitness.db.FitnessDbHelper;
import base.AnalyticsLogger;

import com.obdeto.healthplus.model.PillTrackerItem;

import java.util.ArrayList;

public abstract class PillTrackerTable {
    private static final String[] columns ={
            "PILL_ID",
            "KEY_PILL_NAME",
            "KEY_PILL_DESIGN",
            "KEY_START_DATE",
            "KEY_INSTRUCTIONS",
            "KEY_DOSE_UNIT",
            "KEY_NO_OF_DAYS",
            "KEY_REPEATING_DAYS",
            "KEY_COURSE_LIST",
            "KEY_COURSE_COMPLETED",
            "KEY_TAGS",
            "KEY_COMMENTS",
            "KEY_LAST_MODIFIED_TIME"
    };
    public static long deleteAll (){
        return getDatabase().delete("PILL_TRACKER", null, null);
    }
    /**
     * Deletes the course with this PILL_ID; the deleted-row count is discarded.
     */
    public static void deleteById(int id) {
        getDatabase().delete("PILL_TRACKER", "PILL_ID"+"='"+id+"'", null);
    }
    private static SQLiteDatabase getDatabase() {
        return FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
    }

    /**
     * Callers must pass an id that exists, because readItem is called without checking what
     * moveToFirst returned.
     */
    public static PillTrackerItem getById(int pId){
        Cursor lCursor;
        lCursor =  getDatabase().query("PILL_TRACKER", columns,"PILL_ID" +" = '"+pId+"'", null, null, null,null);
        lCursor.moveToFirst();
        PillTrackerItem item = readItem(lCursor);
        lCursor.close();
        return item;
    }

    /**
     * Sorted by start date, most recent first; an empty table gives an empty list.
     */
    public static ArrayList getAll(){
        Cursor lCursor;
        ArrayList lData = new ArrayList();
        lCursor = getDatabase().query("PILL_TRACKER", columns, null, null, null, null, "KEY_START_DATE"+" DESC");
        lCursor.moveToFirst();
        while (!lCursor.isAfterLast()) {
            lData.add(readItem(lCursor));
            lCursor.moveToNext();
        }
        lCursor.close();
        return lData;
    }

    /**
     * Repeating days are kept as one string and parsed by setRepeatingDaysFromString; the
     * completed flag is an integer where 1 means true and any other value false.
     */
    private static PillTrackerItem readItem(Cursor pCursor) {
        PillTrackerItem lItem = new PillTrackerItem();
        lItem.setId(pCursor.getInt(pCursor.getColumnIndex("PILL_ID")));
        lItem.setPillName(pCursor.getString(pCursor.getColumnIndex("KEY_PILL_NAME")));
        lItem.setStartDate(pCursor.getLong(pCursor.getColumnIndex("KEY_START_DATE")));
        lItem.setInstructions(pCursor.getInt(pCursor.getColumnIndex("KEY_INSTRUCTIONS")));
        lItem.setDoseUnit(pCursor.getInt(pCursor.getColumnIndex("KEY_DOSE_UNIT")));
        lItem.setNoOfDays(pCursor.getInt(pCursor.getColumnIndex("KEY_NO_OF_DAYS")));
        lItem.setRepeatingDaysFromString(pCursor.getString(pCursor.getColumnIndex("KEY_REPEATING_DAYS")));
        lItem.setCourseList(pCursor.getString(pCursor.getColumnIndex("KEY_COURSE_LIST")));
        lItem.setCourseCompleted(pCursor.getInt(pCursor.getColumnIndex("KEY_COURSE_COMPLETED"))==1?true:false);
        lItem.setComments(pCursor.getString(pCursor.getColumnIndex("KEY_COMMENTS")));
        lItem.setLastModifiedTime(pCursor.getLong(pCursor.getColumnIndex("KEY_LAST_MODIFIED_TIME")));
        return lItem;
    }

    /**
     * The completed flag is stored as 1 or 0 to match readItem. With CONFLICT_REPLACE, a
     * uniqueness clash removes the old row before inserting; returns the row id, or -1 on failure.
     */
    public static long insert(PillTrackerItem pItem) {
        ContentValues values = new ContentValues();
        values.put("KEY_PILL_NAME", pItem.getPillName());
        values.put("KEY_START_DATE", pItem.getStartDate());
        values.put("KEY_INSTRUCTIONS", pItem.getInstructions());
        values.put("KEY_DOSE_UNIT", pItem.getDoseUnit());
        values.put("KEY_NO_OF_DAYS", pItem.getNoOfDays());
        values.put("KEY_REPEATING_DAYS", pItem.getRepeatingDaysAsString());
        values.put("KEY_COURSE_LIST", pItem.getCourseList());
        values.put("KEY_COURSE_COMPLETED", pItem.isCourseCompleted()?1:0);
        values.put("KEY_COMMENTS", pItem.getComments());
        values.put("KEY_LAST_MODIFIED_TIME", System.currentTimeMillis());
        return getDatabase().insertWithOnConflict("PILL_TRACKER", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the number of rows updated, 0 when no course has this id.
     */
    public static long markCourseCompleted(int pPillId) {
        ContentValues values = new ContentValues();
        values.put("KEY_COURSE_COMPLETED", 1);
        values.put("KEY_LAST_MODIFIED_TIME", System.currentTimeMillis());
        return getDatabase().update("PILL_TRACKER", values, "PILL_ID" + "='" + pPillId + "'", null);
    }

    /**
     * Name, start date and dose unit are not written, so they keep their inserted values; returns
     * the number of rows changed.
     */
    public static long update(PillTrackerItem pItem) {
        ContentValues values = new ContentValues();
        values.put("KEY_INSTRUCTIONS", pItem.getInstructions());
        values.put("KEY_NO_OF_DAYS", pItem.getNoOfDays());
        values.put("KEY_REPEATING_DAYS", pItem.getRepeatingDaysAsString());
        values.put("KEY_COURSE_LIST", pItem.getCourseList());
        values.put("KEY_COURSE_COMPLETED", pItem.isCourseCompleted()?1:0);
        values.put("KEY_COMMENTS", pItem.getComments());
        values.put("KEY_LAST_MODIFIED_TIME", System.currentTimeMillis());
        return getDatabase().update("PILL_TRACKER", values, "PILL_ID" + "='" + pItem.getId() + "'", null);
    }
}
