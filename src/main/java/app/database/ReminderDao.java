/*
 * Stores and reads reminder rows in a single SQLite table and turns them into ReminderItem
 * objects. Every read except deleteAll, deleteById and the writers first compares the stored reset
 * timestamp with today and, on a new day, sets the action column of every row back to -1. Reads
 * can therefore filter on action -1 to find reminders not acted on today. The time-based readers
 * use the current clock, order rows by hour and then minute, and return the first or every row
 * strictly after the given time. Writers build ContentValues from the item's getters, and batch
 * inserts run inside one transaction.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import base.AnalyticsLogger;
import app.fitness.db.FitnessDbHelper;
import preferences.PreferenceStore;
import app.util.DateTimeUtils;

import com.obdeto.healthplus.model.ReminderItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class ReminderDao {

    /**
     * Projection shared by every query; cursorToReminder looks up each of these columns by name,
     * so a column removed here would not be found when a row is converted.
     */
    private static final String[] REMINDER_COLUMNS = {
            "REMINDER_ID",
            "KEY_REMINDER_TYPE",
            "KEY_REMINDER_TYPE_ID",
            "KEY_REMINDER_TYPE_ITEM_ID",
            "KEY_HOUR",
            "KEY_MINUTE",
            "KEY_REPEATING_DAYS",
            "KEY_END_DATE",
            "KEY_REMINDER_ACTION"
    };

    /**
     * TO-DO: Delete all reminders
     */
    public static long deleteAll() {
        // A null where clause matches every row, so the result is the number of reminders removed.
        return getDatabase().delete("REMINDER", null, null);
    }

    /**
     * TO-DO: Delete the reminders of a type, limited to a type id unless it is -1
     */
    public static void deleteByType(int reminderType, int reminderTypeInt) {
        // A type id of -1 acts as a wildcard: every reminder of the type is removed, whatever its
        // type id.
        if (reminderTypeInt == -1)
            getDatabase().delete("REMINDER", "KEY_REMINDER_TYPE='" + reminderType + "'", null);
        else
            getDatabase().delete("REMINDER", "KEY_REMINDER_TYPE='" + reminderType + "' AND KEY_REMINDER_TYPE_ID = '" + reminderTypeInt + "'", null);
    }

    /** Deletes the one reminder with this id. */
    public static int deleteById(int id) {
        // The id is passed as a bound argument; the result is the count of deleted rows, 0 when no
        // row has this id.
        return getDatabase().delete("REMINDER", "REMINDER_ID = ?", new String[]{String.valueOf(id)});
    }

    /**
     * To - Do: open a reminder database
     *
     * @return database open
     **/
    private static SQLiteDatabase getDatabase() {
        // Each call gets the database again from the helper, using the context held by
        // AnalyticsLogger.
        return FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
    }

    /**
     * Returns the first reminder strictly after the current hour and minute, using the device's
     * local time.
     */
    public static ReminderItem getCurrentReminder(){
        Calendar calendar = Calendar.getInstance();
        return getNextReminderAfter(calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE));
    }

    /**
     * Walks rows in time order and keeps the first with action -1 whose time is strictly later
     * than hour:minute. Example with rows 08:00, 09:30 and 09:45 and a call of (9, 30): 08:00 is
     * earlier and 09:30 is equal, so both are set to null; 09:45 is filled and returned. Returns
     * null when no row qualifies, including at the end of the day. The repeating days are read but
     * are not used to choose the row.
     */
    public static ReminderItem getNextReminderAfter(int hour, int minute) {
        // The first read on a new day clears every action before filtering. Without this,
        // reminders acted on yesterday would stay hidden.
        if (!DateTimeUtils.isToday(PreferenceStore.getLong("reminder_reset_date", 0L)))
            resetReminderActions();
        // Step 1: Get the data from the database
        Cursor cursor = getDatabase().query("REMINDER", REMINDER_COLUMNS, null, null, null, null, "KEY_HOUR ASC, KEY_MINUTE ASC");
        // Step 2: Get the nearest reminder after the given time
        ReminderItem reminder = null;
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and null is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            reminder = new ReminderItem();
            reminder.setReminderAction(cursor.getInt(cursor.getColumnIndex("KEY_REMINDER_ACTION")));
            // Only rows whose action is still -1 are considered. Any other row is discarded by
            // setting the item back to null.
            if (reminder.getReminderAction() == -1) {
                reminder.setHour(cursor.getInt(cursor.getColumnIndex("KEY_HOUR")));
                reminder.setMinute(cursor.getInt(cursor.getColumnIndex("KEY_MINUTE")));
                // A later hour wins regardless of minute; within the same hour, the minute must be
                // strictly greater.
                if (reminder.getHour() > hour) {
                    reminder.setId(cursor.getInt(cursor.getColumnIndex("REMINDER_ID")));
                    reminder.setReminderType(cursor.getInt(cursor.getColumnIndex("KEY_REMINDER_TYPE")));
                    reminder.setReminderTypeId(cursor.getInt(cursor.getColumnIndex("KEY_REMINDER_TYPE_ID")));
                    reminder.setReminderTypeItemId(cursor.getInt(cursor.getColumnIndex("KEY_REMINDER_TYPE_ITEM_ID")));
                    reminder.setRepeatingDaysFromString(cursor.getString(cursor.getColumnIndex("KEY_REPEATING_DAYS")));
                    reminder.setReminderAction(cursor.getInt(cursor.getColumnIndex("KEY_REMINDER_ACTION")));
                    break;
                } else if (reminder.getHour() == hour && reminder.getMinute() > minute) {
                    reminder.setId(cursor.getInt(cursor.getColumnIndex("REMINDER_ID")));
                    reminder.setReminderType(cursor.getInt(cursor.getColumnIndex("KEY_REMINDER_TYPE")));
                    reminder.setReminderTypeId(cursor.getInt(cursor.getColumnIndex("KEY_REMINDER_TYPE_ID")));
                    reminder.setReminderTypeItemId(cursor.getInt(cursor.getColumnIndex("KEY_REMINDER_TYPE_ITEM_ID")));
                    reminder.setRepeatingDaysFromString(cursor.getString(cursor.getColumnIndex("KEY_REPEATING_DAYS")));
                    reminder.setReminderAction(cursor.getInt(cursor.getColumnIndex("KEY_REMINDER_ACTION")));
                    break;
                } else
                    reminder = null;
            } else
                reminder = null;
            // The break in either matching branch skips this step, so the cursor is closed as soon
            // as the first match is found.
            cursor.moveToNext();
        }
        cursor.close(); // Step 3: return the given reminder
        return reminder;
    }

    public static ReminderItem getReminderByTypeAndTypeId(int reminderType, int reminderTypeId) {
        if (!DateTimeUtils.isToday(PreferenceStore.getLong("reminder_reset_date", 0L)))
            resetReminderActions();
        // Type and type id are compared as quoted literals in the where clause.
        Cursor cursor = getDatabase().query("REMINDER", REMINDER_COLUMNS, "KEY_REMINDER_TYPE = '" + reminderType + "' AND KEY_REMINDER_TYPE_ID ='" + reminderTypeId + "'", null, null, null, null);
        ReminderItem reminder = null;
        // With several matching rows, only the first is returned; the query has no ordering, so
        // which row that is is not fixed.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            reminder = cursorToReminder(cursor);
        }
        cursor.close();
        return reminder;
    }

    /**
     * To-Do: convert a cursor form reminder table to a ReminderItem object
     *
     * @param cursor cursor placed at a position from the database
     * @return reminder object
     */
    private static ReminderItem cursorToReminder(Cursor cursor) {
        // Reads every projected column at the cursor's current position. The caller must position
        // the cursor first and keep ownership of it, including closing it.
        ReminderItem reminder = new ReminderItem();
        reminder.setId(cursor.getInt(cursor.getColumnIndex("REMINDER_ID")));
        reminder.setReminderType(cursor.getInt(cursor.getColumnIndex("KEY_REMINDER_TYPE")));
        reminder.setReminderTypeId(cursor.getInt(cursor.getColumnIndex("KEY_REMINDER_TYPE_ID")));
        reminder.setReminderTypeItemId(cursor.getInt(cursor.getColumnIndex("KEY_REMINDER_TYPE_ITEM_ID")));
        reminder.setHour(cursor.getInt(cursor.getColumnIndex("KEY_HOUR")));
        reminder.setMinute(cursor.getInt(cursor.getColumnIndex("KEY_MINUTE")));
        reminder.setRepeatingDaysFromString(cursor.getString(cursor.getColumnIndex("KEY_REPEATING_DAYS")));
        reminder.setReminderAction(cursor.getInt(cursor.getColumnIndex("KEY_REMINDER_ACTION")));
        return reminder;
    }

    /**
     * To-do: Retrieve all the reminders from the table
     *
     * @return reminders - all reminders, empty if no reminders exist
     */
    public static ArrayList getAllReminders() {
        ArrayList<ReminderItem> reminders = new ArrayList<>();
        if (!DateTimeUtils.isToday(PreferenceStore.getLong("reminder_reset_date", 0L)))
            resetReminderActions();
        // Returns rows of every action value in the table's own order; only the daily reset is
        // applied.
        Cursor cursor = getDatabase().query("REMINDER", REMINDER_COLUMNS, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            reminders.add(cursorToReminder(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return reminders;
    }

    public static List getRemindersAtTime(int hour, int minute) {
        List reminders = new ArrayList<ReminderItem>();
        if (!DateTimeUtils.isToday(PreferenceStore.getLong("reminder_reset_date", 0L)))
            resetReminderActions();
        // Matches the exact hour and minute, whatever the action or repeating days, so an acted-on
        // reminder is still returned.
        Cursor cursor = getDatabase().query("REMINDER", REMINDER_COLUMNS, "KEY_HOUR = '" + hour + "' AND KEY_MINUTE = '" + minute + "'", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            reminders.add(cursorToReminder(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return reminders;
    }

    /**
     * To-Do: select the reminders from the database
     *
     * @param reminderType type of the reminder
     * @return reminders of the given type
     */
    public static ArrayList<ReminderItem> getRemindersByType(int reminderType) {
        ArrayList<ReminderItem> reminders = new ArrayList<>();
        if (!DateTimeUtils.isToday(PreferenceStore.getLong("reminder_reset_date", 0L)))
            resetReminderActions();
        // Returns all reminders of the type with no time or action filter; an unknown type gives
        // an empty list.
        Cursor cursor = getDatabase().query("REMINDER", REMINDER_COLUMNS, "KEY_REMINDER_TYPE = '" + reminderType + "'", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            reminders.add(cursorToReminder(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return reminders;
    }

    /**
     * To-Do: select the reminders from the database
     *
     * @param reminderType Type of the reminder
     * @param reminderTypeId Type id of the reminder
     * @return reminders of the given type and type id
     */
    public static ArrayList<ReminderItem> getRemindersByTypeAndTypeId(int reminderType, int reminderTypeId) {
        ArrayList<ReminderItem> reminders = new ArrayList<>();
        if (!DateTimeUtils.isToday(PreferenceStore.getLong("reminder_reset_date", 0L)))
            resetReminderActions();
        Cursor cursor = getDatabase().query("REMINDER", REMINDER_COLUMNS, "KEY_REMINDER_TYPE = '" + reminderType + "' AND KEY_REMINDER_TYPE_ID ='" + reminderTypeId + "'", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            reminders.add(cursorToReminder(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return reminders;
    }

    /**
     * To-Do: select the pending reminders of type 0 remaining for the day
     * @return the remaining reminders
     */
    public static List<ReminderItem> getUpcomingRemindersToday() {
        List<ReminderItem> reminders = new ArrayList<>();
        if (!DateTimeUtils.isToday(PreferenceStore.getLong("reminder_reset_date", 0L)))
            resetReminderActions();
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Restricted to reminder type 0 and ordered by time, so the returned list is already
        // chronological.
        Cursor cursor = getDatabase().query("REMINDER", REMINDER_COLUMNS, "KEY_REMINDER_TYPE = '0'", null, null, null, "KEY_HOUR ASC, KEY_MINUTE ASC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ReminderItem reminder = cursorToReminder(cursor);
            // A row is kept only when its action is -1, its time is strictly after now, and
            // today's flag is set. DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so
            // subtracting 1 gives an index from 0 to 6; a Tuesday at 14:20 checks index 2 and
            // keeps 14:21 but not 14:20.
            if (reminder.getReminderAction() == -1)
                if ((reminder.getHour() > hour || reminder.getHour() == hour && reminder.getMinute() > minute) && reminder.getRepeatingDay(calendar.get(Calendar.DAY_OF_WEEK) - 1))
                    reminders.add(reminder);
            cursor.moveToNext();
        }
        cursor.close();
        return reminders;
    }

    /**
     * To-Do: select the reminders from the database remaining for the day
     * @return the remaining reminders
     */
    public static ArrayList<ReminderItem> getUpcomingReminders() {
        ArrayList<ReminderItem> reminders = new ArrayList<>();
        if (!DateTimeUtils.isToday(PreferenceStore.getLong("reminder_reset_date", 0L)))
            resetReminderActions();
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Applies the same filter as getUpcomingRemindersToday, but to every reminder type.
        Cursor cursor = getDatabase().query("REMINDER", REMINDER_COLUMNS, null, null, null, null, "KEY_HOUR ASC, KEY_MINUTE ASC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ReminderItem reminder = cursorToReminder(cursor);
            if (reminder.getReminderAction() == -1)
                if ((reminder.getHour() > hour || reminder.getHour() == hour && reminder.getMinute() > minute) && reminder.getRepeatingDay(calendar.get(Calendar.DAY_OF_WEEK) - 1))
                    reminders.add(reminder);
            cursor.moveToNext();
        }
        cursor.close();
        return reminders;
    }

    /**
     * To-Do: Insert new reminders into the database
     *
     * @param reminders to be inserted
     * @return 1 on successfully entering
     **/
    public static int insertReminders(ArrayList<ReminderItem> reminders) {
        // Every insertReminder call fetches the database again but runs inside this transaction;
        // if it is not marked successful, endTransaction rolls back all rows.
        getDatabase().beginTransaction();
        try {
            for (ReminderItem reminder : reminders)
                ReminderDao.insertReminder(reminder);

            // Reached only if every insert ran without throwing. A row that insert cannot write
            // comes back as -1 rather than an exception, so it does not turn the result into 0.
            getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs before this return, ending the unmarked transaction so
            // that no row from the batch is kept.
            return 0;
        } finally {
            getDatabase().endTransaction();
        }
        return 1;
    }

    /**
     * To-Do: Insert a new reminder into the database
     *
     * @param reminder to be inserted
     * @return row id of the inserted item
     **/
    public static long insertReminder(ReminderItem reminder) {
        ContentValues values = new ContentValues();
        values.put("KEY_REMINDER_TYPE", reminder.getReminderType());
        values.put("KEY_REMINDER_TYPE_ID", reminder.getReminderTypeId());
        values.put("KEY_REMINDER_TYPE_ITEM_ID", reminder.getReminderTypeItemId());
        values.put("KEY_HOUR", reminder.getHour());
        values.put("KEY_MINUTE", reminder.getMinute());
        values.put("KEY_REPEATING_DAYS", reminder.getRepeatingDaysAsString());
        values.put("KEY_REMINDER_ACTION", reminder.getReminderAction());
        // The id is not put into the values. The return is the new row id from insert, or -1 if
        // the row could not be written.
        return getDatabase().insert("REMINDER", null, values);
    }

    /**
     * Marks every reminder as not yet acted on and records the current time, which the read
     * methods check against today.
     */
    public static long resetReminderActions(){
        ContentValues values = new ContentValues();
        values.put("KEY_REMINDER_ACTION", -1);
        // The timestamp is stored before the update, so it is recorded even when the table has no
        // rows.
        PreferenceStore.putLong("reminder_reset_date", System.currentTimeMillis());
        return getDatabase().update("REMINDER", values, null, null);
    }

    /**
     * To-Do : update the type item id and repeating days of a reminder
     *
     * @param reminder to be updated
     * @return rows affected
     **/
    public static long updateReminderDetails(ReminderItem reminder) {
        // Only the type item id and repeating days are changed; time, type and action stay as
        // stored.
        ContentValues values = new ContentValues();
        values.put("KEY_REMINDER_TYPE_ITEM_ID", reminder.getReminderTypeItemId());
        values.put("KEY_REPEATING_DAYS", reminder.getRepeatingDaysAsString());
        // Matches by id; the result is 0 when no reminder has that id.
        return getDatabase().update("REMINDER", values, "REMINDER_ID" + "=" + "'" + reminder.getId() + "'", null);
    }

    public static long updateReminderAction(int id, int action) {
        ContentValues values = new ContentValues();
        values.put("KEY_REMINDER_ACTION", action);
        // The action is stored as given. Any value other than -1 keeps the reminder out of the
        // upcoming and next-reminder reads until the next daily reset.
        return getDatabase().update("REMINDER", values, "REMINDER_ID" + "=" + "'" + id + "'", null);
    }

}
