/*
 * Stores foods the user creates in the CREATED_FOOD table: it checks whether a name is already
 * used, lists all rows as CreatedFoodItem objects, deletes one or all rows, and inserts single
 * items or a batch inside one transaction. All access goes through getDatabase, and each insert
 * stamps its row with the current time.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import base.AnalyticsLogger;
import app.fitness.db.FitnessDbHelper;

import com.obdeto.healthplus.model.CreatedFoodItem;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class CreatedFoodDao {

    /**
     * Projection for both queries; getAllCreatedFoods reads columns by name, and favorite, micro
     * nutrients and photo are fetched but not copied onto items.
     */
    private static final String[] createdFoodColumns = new String[]{
            "CREATED_FOOD_ID",
            "KEY_FOOD_NAME",
            "KEY_BRAND_NAME",
            "KEY_CALORIES",
            "KEY_FAT",
            "KEY_CARB",
            "KEY_PROTEIN",
            "KEY_SERVINGS",
            "KEY_SERVINGS_SIZE",
            "KEY_FAVORITE",
            "KEY_MICRO_NUTRIENTS",
            "KEY_FOOD_PHOTO",
            "KEY_COMMENTS",
            "KEY_LAST_MODIFIED_TIME"
    };

    private static SQLiteDatabase getDatabase() {
        return FitnessDbHelper.getDatabase(AnalyticsLogger.getInstance());
    }

    public static boolean isFoodNameTaken(String aFoodName) {
        boolean isNameTaken = false;
        if(null!=aFoodName) { aFoodName = aFoodName.replaceAll("'", "'"); }
        try {
            // The name is bound as a selection argument, so quotes in it need no escaping;
            // String.valueOf turns a null name into the text "null".
            Cursor cursor = getDatabase().query("CREATED_FOOD", createdFoodColumns,
                    "KEY_FOOD_NAME" + " = ?",
                    new String[]{String.valueOf(aFoodName)}, null, null, null);
            // Any matching row counts as taken; an exception from the query leaves the result
            // false.
            if (cursor.getCount() > 0) {
                isNameTaken = true;
            }
            cursor.close();
        } catch(Exception e) { }
        return isNameTaken;
    }

    public static long deleteAllCreatedFoods() {
        return getDatabase().delete("CREATED_FOOD", null, null);
    }

    public static int deleteCreatedFood(int id) {
        // Returns the number of rows deleted, which is 0 when the id is unknown.
        return getDatabase().delete("CREATED_FOOD", "CREATED_FOOD_ID" + "='" + id + "'", null);
    }

    public static ArrayList getAllCreatedFoods() {
        ArrayList foodList = new ArrayList();
        // No sort order is given, so rows come in whatever order SQLite returns them.
        Cursor cursor = getDatabase().query("CREATED_FOOD", createdFoodColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CreatedFoodItem item = new CreatedFoodItem();
            item.setId(cursor.getInt(cursor.getColumnIndex("CREATED_FOOD_ID")));
            item.setFoodName(cursor.getString(cursor.getColumnIndex("KEY_FOOD_NAME")));
            item.setBrandName(cursor.getString(cursor.getColumnIndex("KEY_BRAND_NAME")));
            item.setCalories(cursor.getFloat(cursor.getColumnIndex("KEY_CALORIES")));
            item.setFat(cursor.getFloat(cursor.getColumnIndex("KEY_FAT")));
            item.setCarb(cursor.getFloat(cursor.getColumnIndex("KEY_CARB")));
            item.setProtein(cursor.getFloat(cursor.getColumnIndex("KEY_PROTEIN")));
            item.setServings(cursor.getFloat(cursor.getColumnIndex("KEY_SERVINGS")));
            item.setServingsSize(cursor.getString(cursor.getColumnIndex("KEY_SERVINGS_SIZE")));
            item.setComments(cursor.getString(cursor.getColumnIndex("KEY_COMMENTS")));
            item.setLastModifiedDate(cursor.getLong(cursor.getColumnIndex("KEY_LAST_MODIFIED_TIME")));
            foodList.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return foodList;
    }

    /**
     * Returns 1 when the whole batch commits and 0 when any insert throws; in that case
     * endTransaction runs in finally without setTransactionSuccessful, so the batch is rolled
     * back.
     */
    public static int saveAllCreatedFoods(ArrayList foodList) {
        getDatabase().beginTransaction();
        try {
            Iterator iterator = foodList.iterator();

            while(iterator.hasNext()) {
                CreatedFoodItem createdfooditem = (CreatedFoodItem)iterator.next();
                insertCreatedFood(createdfooditem);
            }

            getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            getDatabase().endTransaction();
        }

        return 1;
    }

    public static long insertCreatedFood(CreatedFoodItem item) {
        ContentValues values = new ContentValues();
        values.put("KEY_FOOD_NAME", item.getFoodName());
        values.put("KEY_BRAND_NAME", item.getBrandName());
        values.put("KEY_CALORIES", item.getCalories());
        values.put("KEY_FAT", item.getFat());
        values.put("KEY_CARB", item.getCarb());
        values.put("KEY_PROTEIN", item.getProtein());
        values.put("KEY_SERVINGS", item.getServings());
        values.put("KEY_SERVINGS_SIZE", item.getServingsSize());
        values.put("KEY_COMMENTS", item.getComments());
        values.put("KEY_LAST_MODIFIED_TIME", System.currentTimeMillis());
        // With CONFLICT_REPLACE, a row that breaks a uniqueness constraint replaces the existing
        // row instead of failing; the result is the new row id, or -1 on error.
        return getDatabase().insertWithOnConflict("CREATED_FOOD", null,  values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
