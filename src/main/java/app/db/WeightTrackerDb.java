/*
 * Reads the non-deleted WEIGHT_TRACKER rows of WEIGHT_TRACKER.DB in ascending KEY_DATE order and
 * builds WeightTrackerItem objects. Each item carries the weight of the entry before it. open()
 * must be called first to create the helper and handle that the other methods use. The helper
 * itself creates and migrates nothing.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdeto.healthplus.model.WeightTrackerItem;

import java.util.ArrayList;

public class WeightTrackerDb {
	private final Context context;
	private SQLiteDatabase database;
	private WeightTrackerHelper helper;

	public WeightTrackerDb(Context context) {
		this.context = context;
	}

	public void close() {
		helper.close();
	}

	public void dropTable() {
		database.execSQL("DROP TABLE IF EXISTS WEIGHT_TRACKER");
	}

	public ArrayList readWeightEntries(float height) {
		ArrayList list = new ArrayList<>();

		String columns[] = new String[]{
				"WEIGHT_TRACKER_ID", "KEY_WEIGHT_KGS", "KEY_WEIGHT_LBS", "KEY_BMI",
				"KEY_FAT_MASS", "KEY_DATE", "KEY_DATE_1", "KEY_COMMENTS", "KEY_LAST_MODIFIED_TIME", "KEY_DELETE_FLG"
		};
		// Ordering by KEY_DATE is what makes previousWeight mean the earlier dated entry. Deleted
		// rows are filtered out so they never feed that chain.
		Cursor cursor = database.query("WEIGHT_TRACKER", columns, "KEY_DELETE_FLG!='Y'", null, null, null, "KEY_DATE");
		cursor.moveToFirst();
		// -1 marks the first entry as having no predecessor. For weights 80 then 79.5, the items
		// get previousWeight -1 and 80.
		float previousWeight = -1;
		while (!cursor.isAfterLast()) {
			WeightTrackerItem item = new WeightTrackerItem();
			item.setId(cursor.getInt(cursor.getColumnIndex("WEIGHT_TRACKER_ID")));
			// KEY_DATE is read directly as a long, with no text parsing.
			item.setDateTime(cursor.getLong(cursor.getColumnIndex("KEY_DATE")));
			item.setWeight(cursor.getFloat(cursor.getColumnIndex("KEY_WEIGHT_KGS")));
			item.setWeightUnit(0);
			item.setBodyMassIndex(cursor.getFloat(cursor.getColumnIndex("KEY_BMI")));
			item.setFatMass(cursor.getFloat(cursor.getColumnIndex("KEY_FAT_MASS")));
			item.setVariationFromGoalPercent(0.0f);
			item.setTags(null);
			item.setPreviousWeight(previousWeight);
			// Every item gets the same caller-supplied height.
			item.setHeight(height);
			item.setHeightUnit(0);
			// This must come after setWeight so the next row sees this row's weight.
			previousWeight = item.getWeight();
			item.setNotes(cursor.getString(cursor.getColumnIndex("KEY_COMMENTS")));
			item.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("KEY_LAST_MODIFIED_TIME")));
			list.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	public WeightTrackerDb open() {
		helper = new WeightTrackerHelper(context);
		database = helper.getReadableDatabase();
		return this;
	}

	class WeightTrackerHelper extends SQLiteOpenHelper {

		public WeightTrackerHelper(Context context) {
			super(context, "WEIGHT_TRACKER.DB", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
