/*
 * Loads every WATER_INTAKE row from WATER_INTAKE.DB into WaterTrackerItem objects. It turns the
 * stored day/month/year text into epoch milliseconds and scales unit-0 amounts by the cup-to-litre
 * factor. open() must run before readWaterIntakes, dropTable or close, since they use the handle
 * and helper it creates. The helper defines no schema, so reads depend on a table that already
 * exists.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdeto.healthplus.model.WaterTrackerItem;

import java.util.ArrayList;
import java.util.Calendar;

public class WaterIntakeDb {
	private final Context context;
	private SQLiteDatabase database;
	private WaterIntakeHelper helper;

	public WaterIntakeDb(Context context) {
		this.context = context;
	}

	public void close() {
		helper.close();
	}

	public void dropTable() {
		database.execSQL("DROP TABLE IF EXISTS WATER_INTAKE");
	}

	public ArrayList readWaterIntakes(float idealWaterIntake) {
		ArrayList list = new ArrayList<>();
		String columns[] = new String[]{"WATER_INTAKE_ID", "KEY_WATER_INTAKE", "KEY_WATER_UNIT", "KEY_DATE", "KEY_LAST_MODIFIED_TIME"};
		// There is no filter and no ORDER BY, so all rows come back in the order SQLite yields
		// them.
		Cursor cursor = database.query("WATER_INTAKE", columns, null, null, null, null, null);
		// The finally block closes the cursor even when a malformed date makes parseInt or the
		// array index throw.
		try {
		// One Calendar serves every row, and resetting it to time 0 on each pass keeps the
		// previous row's fields from leaking in.
		Calendar cal = Calendar.getInstance();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			WaterTrackerItem item = new WaterTrackerItem();
			// Dates are split on '/': "07/11/2021" gives day 7, month index 10 and year 2021.
			String dates[] = cursor.getString(cursor.getColumnIndex("KEY_DATE")).split("[/]");
			cal.setTimeInMillis(0);
			cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[0]));
			cal.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
			cal.set(Calendar.YEAR, Integer.parseInt(dates[2]));

			item.setId(cursor.getInt(cursor.getColumnIndex("WATER_INTAKE_ID")));
			item.setDateTime(cal.getTimeInMillis());
			item.setWaterUnit(cursor.getInt(cursor.getColumnIndex("KEY_WATER_UNIT")));
			if (item.getWaterUnit() == 0) {
				// stored in cups, converted to litres
				item.setWaterIntake(cursor.getInt(cursor.getColumnIndex("KEY_WATER_INTAKE")));
				// Worked example: 8 cups x 0.236588 = 1.892704 litres.
				item.setWaterIntake((float) (item.getWaterIntake() * 0.236588));
			} else {
				item.setWaterIntake(cursor.getInt(cursor.getColumnIndex("KEY_WATER_INTAKE")));
			}
			// After this, every item reports unit 0, whatever unit its row held.
			item.setWaterUnit(0);
			item.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("KEY_LAST_MODIFIED_TIME")));
			// The same caller-supplied target is attached to every item.
			item.setIdealWaterIntake(idealWaterIntake);
			list.add(item);
			cursor.moveToNext();
		}
		} finally {
			cursor.close();
		}
		return list;
	}

	public WaterIntakeDb open() {
		helper = new WaterIntakeHelper(context);
		database = helper.getReadableDatabase();
		return this;
	}

	class WaterIntakeHelper extends SQLiteOpenHelper {

		public WaterIntakeHelper(Context context) {
			super(context, "WATER_INTAKE.DB", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
