/*
 * Reads activity rows that are not flagged deleted from an existing ACTIVITY table in ACTIVITY.DB
 * and turns each one into an ActivityItem, converting the day/month/year text date into epoch
 * milliseconds. open() must run first, because it builds the helper and the database handle that
 * getActivities(), dropTable() and close() all use. The helper neither creates nor upgrades the
 * schema, so the table has to exist in the file already.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdeto.healthplus.model.ActivityItem;

import java.util.ArrayList;
import java.util.Calendar;

public class ActivityDao {
	private final Context context;
	private SQLiteDatabase database;
	private DbHelper dbHelper;

	public ActivityDao(Context context) {
		this.context = context;
	}

	public void close() {
		dbHelper.close();
	}

	public void dropTable() {
		database.execSQL("DROP TABLE IF EXISTS ACTIVITY");
	}

	public ArrayList getActivities() {
		ArrayList al = new ArrayList();
		String[] projection = {"ACTIVITY_ID", "KEY_ACTIVITY_NAME", "KEY_DATE", "KEY_CALORIES_BURNED", "KEY_MINUTES_PERFORMED", "KEY_CAL_BURNED_PER_100", "KEY_IS_OWN_ACTIVITY", "KEY_LAST_MODIFIED_TIME", "KEY_DELETE_FLG"};
		// The filter also drops rows whose KEY_DELETE_FLG is NULL, since NULL != 'Y' is not true
		// in SQL.
		Cursor c = database.query("ACTIVITY", projection, "KEY_DELETE_FLG!='Y'", null, null, null, null);
		try {
		Calendar cal = Calendar.getInstance();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			ActivityItem activityItem = new ActivityItem();
			// KEY_DATE is stored as day/month/year
			String[] date = c.getString(c.getColumnIndex("KEY_DATE")).split("[/]");
			// Resetting to the epoch clears the fields left by the previous row before day, month
			// and year are set. For "14/3/2021" the month is set to 2, because Calendar months
			// start at zero.
			cal.setTimeInMillis(0);
			cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[0]));
			cal.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
			cal.set(Calendar.YEAR, Integer.parseInt(date[2]));
			activityItem.setId(c.getInt(c.getColumnIndex("ACTIVITY_ID")));
			activityItem.setActivityName(c.getString(c.getColumnIndex("KEY_ACTIVITY_NAME")));
			activityItem.setActivityType(-1);
			activityItem.setDateTime(cal.getTimeInMillis());
			activityItem.setCaloriesBurned(c.getInt(c.getColumnIndex("KEY_CALORIES_BURNED")));
			activityItem.setMinutesPerformed(c.getInt(c.getColumnIndex("KEY_MINUTES_PERFORMED")));
			activityItem.setCaloriesBurnedPer100Minutes(c.getInt(c.getColumnIndex("KEY_CAL_BURNED_PER_100")));
			activityItem.setUserCreatedActivity(c.getString(c.getColumnIndex("KEY_IS_OWN_ACTIVITY")).equalsIgnoreCase("Y"));
			activityItem.setLastModifiedTime(c.getLong(c.getColumnIndex("KEY_LAST_MODIFIED_TIME")));
			activityItem.setComments("");
			al.add(activityItem);
			c.moveToNext();
		}
		} finally {
			// This runs even when a date has fewer than three parts or a non-numeric part and
			// parsing throws.
			c.close();
		}
		return al;
	}

	public ActivityDao open() {
		dbHelper = new DbHelper(context);
		database = dbHelper.getReadableDatabase();
		return this;
	}

	class DbHelper extends SQLiteOpenHelper {
		public DbHelper(Context context) {
			super(context, "ACTIVITY.DB", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase sqLiteDatabase) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
		}
	}
}
