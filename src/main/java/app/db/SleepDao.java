/*
 * Loads sleep records that are not flagged deleted from the SLEEP table in SLEEP.DB into
 * SleepTrackerItem objects. open() sets the helper and database that getSleepRecords(),
 * dropTable() and close() rely on, so it must be called first.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdeto.healthplus.model.SleepTrackerItem;

import java.util.ArrayList;

public class SleepDao {
	private final Context context;
	private SQLiteDatabase database;
	private DbHelper dbHelper;

	public SleepDao(Context context) {
		this.context = context;
	}

	public void close() {
		this.dbHelper.close();
	}

	public void dropTable() {
		this.database.execSQL("DROP TABLE IF EXISTS SLEEP");
	}

	public ArrayList getSleepRecords() {
		ArrayList al = new ArrayList();
		String[] projection = {"SLEEP_ID", "KEY_START_TIME", "KEY_END_TIME", "KEY_SLEEP_HOURS", "KEY_SLEEP_DEBT", "KEY_DREAM_NOTE", "KEY_DELETE_FLG"};
		// Rows whose KEY_DELETE_FLG is 'Y' or NULL are excluded.
		Cursor c = this.database.query("SLEEP", projection, "KEY_DELETE_FLG!='Y'", null, null, null, null);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			SleepTrackerItem sleepTrackerItem = new SleepTrackerItem();
			sleepTrackerItem.setId(c.getInt(c.getColumnIndex("SLEEP_ID")));
			// Start time, end time, time slept and sleep debt are all read as raw longs with no
			// conversion.
			sleepTrackerItem.setStartTime(c.getLong(c.getColumnIndex("KEY_START_TIME")));
			sleepTrackerItem.setEndTime(c.getLong(c.getColumnIndex("KEY_END_TIME")));
			sleepTrackerItem.setTimeSlept(c.getLong(c.getColumnIndex("KEY_SLEEP_HOURS")));
			sleepTrackerItem.setSleepDebt(c.getLong(c.getColumnIndex("KEY_SLEEP_DEBT")));
			sleepTrackerItem.setDreamNote(c.getString(c.getColumnIndex("KEY_DREAM_NOTE")));
			// 8 hours in milliseconds
			sleepTrackerItem.setGoalSleepTime(28800000L);
			// Tags are not read here, so every record gets null.
			sleepTrackerItem.setTags(null);
			al.add(sleepTrackerItem);
		}
		c.close();
		return al;
	}

	public SleepDao open() {
		this.dbHelper = new DbHelper(this.context);
		this.database = this.dbHelper.getReadableDatabase();
		return this;
	}

	class DbHelper extends SQLiteOpenHelper {
		public DbHelper(Context context) {
			// Version 2 means that opening a file still marked version 1 calls the empty
			// onUpgrade. SQLiteOpenHelper then records version 2 without changing any table.
			super(context, "SLEEP.DB", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase sqLiteDatabase) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
		}
	}
}
