/*
 * Loads non-deleted food rows from an existing MY_FOODS table in MY_FOODS.DB into CreatedFoodItem
 * objects. open() must be called before getCreatedFoods(), dropTable() or close(), since it sets
 * the helper and database fields they use. The helper's empty onCreate and onUpgrade leave the
 * schema as it is.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdeto.healthplus.model.CreatedFoodItem;

import java.util.ArrayList;

public class CreatedFoodDao {
	private final Context context;
	private SQLiteDatabase database;
	private DbHelper dbHelper;

	public CreatedFoodDao(Context context) {
		this.context = context;
	}

	public void close() {
		dbHelper.close();
	}

	public void dropTable() {
		database.execSQL("DROP TABLE IF EXISTS MY_FOODS");
	}

	public ArrayList getCreatedFoods() {
		ArrayList al = new ArrayList();
		String[] projection = {"FOOD_ID", "KEY_FOOD_NAME", "KEY_DATE", "KEY_FOOD_TYPE", "KEY_CALORIES", "KEY_SERVINGS", "KEY_SERVINGS_TYPE", "KEY_COMMENTS", "KEY_LAST_MODIFIED_TIME", "KEY_DELETE_FLG"};
		// Rows whose KEY_DELETE_FLG is 'Y' or NULL are skipped, and the highest FOOD_ID comes
		// first.
		Cursor c = database.query("MY_FOODS", projection, "KEY_DELETE_FLG!='Y'", null, null, null, "FOOD_ID DESC");
		c.moveToFirst();
		while (!c.isAfterLast()) {
			CreatedFoodItem createdFoodItem = new CreatedFoodItem();
			createdFoodItem.setId(c.getInt(c.getColumnIndex("FOOD_ID")));
			createdFoodItem.setFoodName(c.getString(c.getColumnIndex("KEY_FOOD_NAME")));
			createdFoodItem.setCalories(c.getInt(c.getColumnIndex("KEY_CALORIES")));
			createdFoodItem.setServings(c.getInt(c.getColumnIndex("KEY_SERVINGS")));
			createdFoodItem.setServingsSize(c.getString(c.getColumnIndex("KEY_SERVINGS_TYPE")));
			createdFoodItem.setComments(c.getString(c.getColumnIndex("KEY_COMMENTS")));
			createdFoodItem.setLastModifiedDate(c.getLong(c.getColumnIndex("KEY_LAST_MODIFIED_TIME")));
			// Brand and macronutrients are not read from this table, so they are filled with an
			// empty string and zeros.
			createdFoodItem.setBrandName("");
			createdFoodItem.setFat(0);
			createdFoodItem.setCarb(0);
			createdFoodItem.setProtein(0);
			al.add(createdFoodItem);
			c.moveToNext();
		}
		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		c.close();
		return al;
	}

	public CreatedFoodDao open() {
		dbHelper = new DbHelper(context);
		database = dbHelper.getReadableDatabase();
		return this;
	}

	class DbHelper extends SQLiteOpenHelper {
		public DbHelper(Context context) {
			super(context, "MY_FOODS.DB", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase sqLiteDatabase) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
		}
	}
}
