/*
 * Keeps user notes in the NOTES table: getAll reads rows through readItem newest first, while
 * insert, update and the delete methods write through the database returned by getDatabase. The
 * note text itself is stored in the KEY_TITLE column.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.fitness.db.FitnessDbHelper;
import base.AnalyticsLogger;

import com.obdeto.healthplus.model.NotesItem;

import java.util.ArrayList;

public abstract class NotesTable {
    private static final String[] columns ={
            "NOTE_ID",
            "KEY_TITLE",
            "KEY_CATEGORY",
            "KEY_PHOTO",
            "KEY_DATE_TIME",
    };

    public static long deleteAll (){
        return getDatabase().delete("NOTES", null, null);
    }

    private static SQLiteDatabase getDatabase() {
        return FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
    }

    /**
     * Returns how many rows were removed, 0 when no note has this NOTE_ID.
     */
    public static int deleteById(int id) {
        return getDatabase().delete("NOTES", "NOTE_ID"+"='"+id+"'", null);
    }

    /**
     * Copies id, text, time and category from the row the cursor is already on.
     */
    private static NotesItem readItem(Cursor pCursor) {
        NotesItem lItem = new NotesItem();
        lItem.setId(pCursor.getInt(pCursor.getColumnIndex("NOTE_ID")));
        lItem.setNotes(pCursor.getString(pCursor.getColumnIndex("KEY_TITLE")));
        lItem.setDateTime(pCursor.getLong(pCursor.getColumnIndex("KEY_DATE_TIME")));
        lItem.setCategory(pCursor.getInt(pCursor.getColumnIndex("KEY_CATEGORY")));
        return lItem;
    }

    /**
     * Sorted newest first by KEY_DATE_TIME; an empty table gives an empty list because the loop
     * never runs.
     */
    public static ArrayList getAll(){
        Cursor lCursor;
        ArrayList lData = new ArrayList();
        lCursor = getDatabase().query("NOTES", columns, null, null, null, null, "KEY_DATE_TIME"+" DESC");
        lCursor.moveToFirst();
        while (!lCursor.isAfterLast()) {
            lData.add(readItem(lCursor));
            lCursor.moveToNext();
        }
        lCursor.close();
        return lData;
    }

    /**
     * Returns 1 on success and 0 if any insert throws, with the transaction ended unmarked so it
     * is rolled back.
     */
    public static int  insertAll(ArrayList<NotesItem> pNotes) {
        getDatabase().beginTransaction();
        try {
            for(NotesItem item : pNotes){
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
     * Returns the new row id, or -1 when SQLite rejects the insert.
     */
    public static long insert(NotesItem pItem) {
        ContentValues values = new ContentValues();
        values.put("KEY_TITLE", pItem.getNotes());
        values.put("KEY_DATE_TIME", pItem.getDateTime());
        values.put("KEY_CATEGORY", pItem.getCategory());
        return getDatabase().insert("NOTES", null, values);
    }

    /**
     * Only the note text changes; date and category keep their stored values. Returns the number
     * of rows matched by NOTE_ID.
     */
    public static int update(NotesItem pItem) {
        ContentValues values = new ContentValues();
        values.put("KEY_TITLE", pItem.getNotes());
        return getDatabase().update("NOTES", values, "NOTE_ID" + "='" + pItem.getId()+ "'", null);
    }
}
