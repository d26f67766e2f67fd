/*
 * Records individual pill reminder entries in PILL_COURSE_REMINDER, each holding pill, course and
 * reminder ids, the scheduled hour and minute, dosage, dose unit and the action taken. getAll and
 * getForDay read rows through readItem newest first, getForDay limiting them to one local calendar
 * day. insert adds or replaces a row, and update records the outcome by changing only the time and
 * action taken.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.fitness.db.FitnessDbHelper;
import base.AnalyticsLogger;

import com.obdeto.healthplus.model.PillCourseReminderItem;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class PillCourseReminderTable {
    /**
     * Projection for both queries; readItem reads every one of these columns by name.
     */
    private static final String [] columns ={
            "COURSE_REMINDER_ID",
            "KEY_PILL_ID",
            "KEY_COURSE_ID",
            "KEY_REMINDER_ID",
            "KEY_PILL_NAME",
            "KEY_DATE_TIME",
            "KEY_ACTION_TAKEN",
            "KEY_INSTRUCTIONS",
            "KEY_HOUR",
            "KEY_MINUTE",
            "KEY_DOSAGE",
            "KEY_DOSE_UNIT"
    };
    public static long deleteAll (){
        return getDatabase().delete("PILL_COURSE_REMINDER", null, null);
    }
    private static SQLiteDatabase getDatabase() {
        return FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
    }
    /**
     * Dosage is read as a float and the date as epoch milliseconds; the cursor must already be on
     * a row.
     */
    private static PillCourseReminderItem readItem(Cursor pCursor) {
        PillCourseReminderItem lItem = new PillCourseReminderItem();
        lItem.setId(pCursor.getInt(pCursor.getColumnIndex("COURSE_REMINDER_ID")));
        lItem.setPillId(pCursor.getInt(pCursor.getColumnIndex("KEY_PILL_ID")));
        lItem.setCourseId(pCursor.getInt(pCursor.getColumnIndex("KEY_COURSE_ID")));
        lItem.setReminderId(pCursor.getInt(pCursor.getColumnIndex("KEY_REMINDER_ID")));
        lItem.setPillName(pCursor.getString(pCursor.getColumnIndex("KEY_PILL_NAME")));
        lItem.setInstructions(pCursor.getInt(pCursor.getColumnIndex("KEY_INSTRUCTIONS")));
        lItem.setActionTaken(pCursor.getInt(pCursor.getColumnIndex("KEY_ACTION_TAKEN")));
        lItem.setHour(pCursor.getInt(pCursor.getColumnIndex("KEY_HOUR")));
        lItem.setMinute(pCursor.getInt(pCursor.getColumnIndex("KEY_MINUTE")));
        lItem.setDosage(pCursor.getFloat(pCursor.getColumnIndex("KEY_DOSAGE")));
        lItem.setDateTime(pCursor.getLong(pCursor.getColumnIndex("KEY_DATE_TIME")));
        lItem.setDoseUnit(pCursor.getInt(pCursor.getColumnIndex("KEY_DOSE_UNIT")));
        return lItem;
    }
    /**
     * Returns all reminders, newest KEY_DATE_TIME first, or an empty list when the table is empty.
     */
    public static ArrayList getAll(){
        Cursor lCursor;
        ArrayList lData = new ArrayList();
        lCursor = getDatabase().query("PILL_COURSE_REMINDER", columns, null, null, null, null, "KEY_DATE_TIME"+" DESC");
        lCursor.moveToFirst();
        while (!lCursor.isAfterLast()) {
            lData.add(readItem(lCursor));
            lCursor.moveToNext();
        }
        lCursor.close();
        return lData;
    }

    /**
     * Returns reminders whose time lies from local midnight of pDate's day up to, but not
     * including, the next local midnight, newest first.
     */
    public static ArrayList getForDay(long pDate){
        Cursor lCursor;
        ArrayList lData = new ArrayList();

        Calendar mFrom = Calendar.getInstance();
        Calendar mTo = Calendar.getInstance();
        mFrom.setTimeInMillis(pDate);
        mTo.setTimeInMillis(pDate);
        // For a pDate of 08:15 on the 10th, mFrom becomes 00:00 on the 10th.
        mFrom.set(Calendar.HOUR_OF_DAY, 0);
        mFrom.set(Calendar.MINUTE, 0);
        mFrom.set(Calendar.SECOND, 0);
        mFrom.set(Calendar.MILLISECOND, 0);

        // Advancing a day and then zeroing the time gives 00:00 on the 11th; the query compares
        // with <, so a reminder at exactly that instant counts toward the next day.
        mTo.add(Calendar.DATE, 1);
        mTo.set(Calendar.HOUR_OF_DAY, 0);
        mTo.set(Calendar.MINUTE, 0);
        mTo.set(Calendar.SECOND, 0);
        mTo.set(Calendar.MILLISECOND, 0);
        lCursor = getDatabase().query("PILL_COURSE_REMINDER", columns, "KEY_DATE_TIME" + ">='" + mFrom.getTimeInMillis() + "' AND " + "KEY_DATE_TIME" + "<'" + mTo.getTimeInMillis() + "'", null, null, null, "KEY_DATE_TIME" + " DESC");
        lCursor.moveToFirst();
        while (!lCursor.isAfterLast()) {
            lData.add(readItem(lCursor));
            lCursor.moveToNext();
        }
        lCursor.close();
        return lData;
    }

    /**
     * With CONFLICT_REPLACE, a row that would break a uniqueness constraint makes SQLite delete
     * the conflicting row and insert this one; returns the row id, or -1 on failure.
     */
    public static long insert(PillCourseReminderItem pItem) {
        ContentValues values = new ContentValues();
        values.put("KEY_PILL_ID", pItem.getPillId());
        values.put("KEY_COURSE_ID", pItem.getCourseId());
        values.put("KEY_REMINDER_ID", pItem.getReminderId());
        values.put("KEY_PILL_NAME", pItem.getPillName());
        values.put("KEY_DATE_TIME", pItem.getDateTime());
        values.put("KEY_ACTION_TAKEN", pItem.getActionTaken());
        values.put("KEY_INSTRUCTIONS", pItem.getInstructions());
        values.put("KEY_HOUR", pItem.getHour());
        values.put("KEY_MINUTE", pItem.getMinute());
        values.put("KEY_DOSAGE", pItem.getDosage());
        values.put("KEY_DOSE_UNIT", pItem.getDoseUnit());
        return getDatabase().insertWithOnConflict("PILL_COURSE_REMINDER", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the number of rows whose COURSE_REMINDER_ID matched, 0 when none did.
     */
    public static int update(PillCourseReminderItem pItem) {
        ContentValues values = new ContentValues();
        values.put("KEY_DATE_TIME", pItem.getDateTime());
        values.put("KEY_ACTION_TAKEN", pItem.getActionTaken());
        return getDatabase().update("PILL_COURSE_REMINDER", values, "COURSE_REMINDER_ID" + "= '" + pItem.getId()+ "'", null);
    }
}
