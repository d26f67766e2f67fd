/*
 * Loads heart rate readings that are not flagged deleted from the HEART_RATE table in
 * HEART_RATE.DB into HeartRateItem objects. open() has to be called before getHeartRates(),
 * dropTable() or close(), which use the helper and database it stores. The helper does not create
 * or alter the table.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdeto.healthplus.model.HeartRateItem;

import java.util.ArrayList;

public class HeartRateDao {
	private final Context context;
	private SQLiteDatabase database;
	private DbHelper dbHelper;

	public HeartRateDao(Context context) {
		this.context = context;
	}

	public void close() {
		dbHelper.close();
	}

	public void dropTable() {
		database.execSQL("DROP TABLE IF EXISTS HEART_RATE");
	}

	public ArrayList getHeartRates() {
		ArrayList al = new ArrayList();
		String[] projection = {"HEART_RATE_ID", "KEY_PULSE", "KEY_MEASUREMENT_TYPE", "KEY_DATE", "KEY_COMMENTS", "KEY_LAST_MODIFIED_TIME", "KEY_DELETE_FLG"};
		// Rows whose KEY_DELETE_FLG is 'Y' or NULL are left out.
		Cursor c = database.query("HEART_RATE", projection, "KEY_DELETE_FLG!='Y'", null, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			HeartRateItem heartRateItem = new HeartRateItem();
			heartRateItem.setId(c.getInt(c.getColumnIndex("HEART_RATE_ID")));
			// Unlike the day/month/year text read from the activity and diary tables, KEY_DATE
			// here is read directly as a long timestamp.
			heartRateItem.setDateTime(c.getLong(c.getColumnIndex("KEY_DATE")));
			heartRateItem.setHeartRate(c.getInt(c.getColumnIndex("KEY_PULSE")));
			heartRateItem.setMeasuringType(c.getInt(c.getColumnIndex("KEY_MEASUREMENT_TYPE")));
			heartRateItem.setComments(c.getString(c.getColumnIndex("KEY_COMMENTS")));
			heartRateItem.setLastModifiedTime(c.getLong(c.getColumnIndex("KEY_LAST_MODIFIED_TIME")));
			// Tags are not read here, so each item gets null.
			heartRateItem.setTags(null);
			al.add(heartRateItem);
			c.moveToNext();
		}
		c.close();
		return al;
	}

	public HeartRateDao open() {
		dbHelper = new DbHelper(context);
		database = dbHelper.getReadableDatabase();
		return this;
	}

	class DbHelper extends SQLiteOpenHelper {
		public DbHelper(Context context) {
			super(context, "HEART_RATE.DB", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase sqLiteDatabase) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
		}
	}
}
