/*
 * Reads every row of the NOTES table in an existing NOTES.DB into NotesItem objects, newest id
 * first. open() must run before getNotes(), dropTable() or close(), as they use the helper and
 * database it sets up.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdeto.healthplus.model.NotesItem;

import java.util.ArrayList;

public class NotesDao {
	private final Context context;
	private SQLiteDatabase database;
	private DbHelper dbHelper;

	public NotesDao(Context context) {
		this.context = context;
	}

	public void close() {
		dbHelper.close();
	}

	public void dropTable() {
		database.execSQL("DROP TABLE IF EXISTS NOTES");
	}

	public ArrayList getNotes() {
		String[] projection = {"NOTES_ID", "KEY_NOTES_TEXT", "KEY_LAST_MODIFIED_TIME"};
		ArrayList al = new ArrayList();
		// No selection is passed, so this table has no delete-flag filter and all rows are
		// returned. An empty table yields an empty list.
		Cursor c = database.query("NOTES", projection, null, null, null, null, "NOTES_ID DESC");
		c.moveToFirst();
		while (!c.isAfterLast()) {
			NotesItem notesItem = new NotesItem();
			notesItem.setId(c.getInt(c.getColumnIndex("NOTES_ID")));
			notesItem.setNotes(c.getString(c.getColumnIndex("KEY_NOTES_TEXT")));
			// The last-modified time doubles as the note's date time.
			notesItem.setDateTime(c.getLong(c.getColumnIndex("KEY_LAST_MODIFIED_TIME")));
			al.add(notesItem);
			c.moveToNext();
		}
		c.close();
		return al;
	}

	public NotesDao open() {
		dbHelper = new DbHelper(context);
		database = dbHelper.getReadableDatabase();
		return this;
	}

	public class DbHelper extends SQLiteOpenHelper {
		public DbHelper(Context context) {
			super(context, "NOTES.DB", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase sqLiteDatabase) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
		}
	}
}
