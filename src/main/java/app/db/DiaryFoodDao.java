/*
 * Reads diary food entries that are not flagged deleted from the FOOD_DAIRY table of an existing
 * FOOD_DAIRY.DB and maps each row to a DiaryFoodItem, turning the day/month/year text date into
 * epoch milliseconds. open() creates the helper and the database handle, and getDiaryFoods(),
 * dropTable() and close() all rely on it having run first. Schema creation and upgrade are left to
 * whatever wrote the file, since the helper's callbacks do nothing.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdeto.healthplus.model.DiaryFoodItem;

import java.util.ArrayList;
import java.util.Calendar;

public class DiaryFoodDao {
    private final Context context;
    private SQLiteDatabase database;
    private DbHelper dbHelper;

    public DiaryFoodDao(Context context) {
        this.context = context;
    }

    public void close() {
        this.dbHelper.close();
    }

    public void dropTable() {
        this.database.execSQL("DROP TABLE IF EXISTS FOOD_DAIRY");
    }

    public ArrayList getDiaryFoods() {
        ArrayList al = new ArrayList();
        String[] projection = {"FOOD_DAIRY_ID", "KEY_FOOD_NAME", "KEY_BRAND_NAME", "KEY_DATE", "KEY_CALORIE", "KEY_FAT", "KEY_CARB", "KEY_PROTEIN", "KEY_FOOD_TYPE", "KEY_SERVINGS", "KEY_SERVINGS_TYPE", "KEY_COMMENTS", "KEY_IS_OWN_FOOD", "KEY_MORE_DTLS_URL", "KEY_LAST_MODIFIED_TIME", "KEY_DELETE_FLG"};
        // KEY_DELETE_FLG != 'Y' excludes both 'Y' rows and rows where the flag is NULL. No ORDER
        // BY is given, so the row order is not fixed.
        Cursor c = this.database.query("FOOD_DAIRY", projection, "KEY_DELETE_FLG!='Y'", null, null, null, null);
        try {
        Calendar cal = Calendar.getInstance();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            DiaryFoodItem foodItem = new DiaryFoodItem();
            // KEY_DATE is stored as day/month/year
            String[] date = c.getString(c.getColumnIndex("KEY_DATE")).split("[/]");
            // Field numbers 5, 2 and 1 are Calendar.DAY_OF_MONTH, MONTH and YEAR. Resetting to the
            // epoch first stops the previous row's fields leaking in, and "7/11/2020" sets month
            // 10 because months are zero-based.
            cal.setTimeInMillis(0);
            cal.set(5, Integer.parseInt(date[0]));
            cal.set(2, Integer.parseInt(date[1]) - 1);
            cal.set(1, Integer.parseInt(date[2]));
            foodItem.setId(c.getInt(c.getColumnIndex("FOOD_DAIRY_ID")));
            foodItem.setFoodName(c.getString(c.getColumnIndex("KEY_FOOD_NAME")));
            foodItem.setBrandName(c.getString(c.getColumnIndex("KEY_BRAND_NAME")));
            foodItem.setDateTime(cal.getTimeInMillis());
            foodItem.setCalories(c.getFloat(c.getColumnIndex("KEY_CALORIE")));
            foodItem.setFat(c.getFloat(c.getColumnIndex("KEY_FAT")));
            foodItem.setCarb(c.getFloat(c.getColumnIndex("KEY_CARB")));
            foodItem.setProtein(c.getFloat(c.getColumnIndex("KEY_PROTEIN")));
            foodItem.setFoodType(c.getInt(c.getColumnIndex("KEY_FOOD_TYPE")));
            foodItem.setServings(c.getInt(c.getColumnIndex("KEY_SERVINGS")));
            foodItem.setServingsSize(c.getString(c.getColumnIndex("KEY_SERVINGS_TYPE")));
            foodItem.setComments(c.getString(c.getColumnIndex("KEY_COMMENTS")));
            // "Y" in any case marks the entry as a user-created food, and every other value counts
            // as false.
            foodItem.setUserCreatedFood(c.getString(c.getColumnIndex("KEY_IS_OWN_FOOD")).equalsIgnoreCase("Y"));
            foodItem.setLastModifiedDate(c.getLong(c.getColumnIndex("KEY_LAST_MODIFIED_TIME")));
            al.add(foodItem);
        }
        } finally {
            // The cursor is closed even if a malformed date makes parsing throw.
            c.close();
        }
        return al;
    }

    public DiaryFoodDao open() {
        this.dbHelper = new DbHelper(this.context);
        this.database = this.dbHelper.getReadableDatabase();
        return this;
    }

    class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context) {
            super(context, "FOOD_DAIRY.DB", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        }
    }
}
