/*
 * Reads and writes saved meals in the MEALS table, where each row holds a name, a calorie total, a
 * food list string and tags, keyed by MEAL_ID. getAll loads every row into DiaryMealItem objects,
 * and existsByName checks whether a name is present. insert, update and the delete methods change
 * rows, and insertAll wraps many inserts in one transaction.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdeto.healthplus.model.DiaryMealItem;

import app.fitness.db.FitnessDbHelper;
import base.AnalyticsLogger;

import java.util.ArrayList;

public abstract class DiaryMealTable {
	/**
	 * KEY_MEAL_PHOTO is selected here, but getAll never reads it and insert never writes it.
	 */
	private static final String[] columns = {
		"MEAL_ID",
		DiaryMealTable.KEY_MEAL_NAME,
		DiaryMealTable.KEY_CALORIES,
		DiaryMealTable.KEY_FOOD_LIST,
		DiaryMealTable.KEY_MEAL_PHOTO,
		DiaryMealTable.KEY_TAGS
	};

	/**
	 * Returns all meals in whatever order the database yields them, since no order clause is
	 * given.
	 */
	public static ArrayList getAll() {
		ArrayList<DiaryMealItem> diaryMealItems = new ArrayList<>();
		SQLiteDatabase db = DiaryMealTable.getDatabase();
		Cursor c = db.query(
				"MEALS",
				columns,
				null,
				null,
				null,
				null,
				null
		);

		c.moveToFirst();
		while (!c.isAfterLast()) {
			DiaryMealItem diaryMealItem = new DiaryMealItem();
			diaryMealItem.setId(c.getInt(c.getColumnIndex("MEAL_ID")));
			diaryMealItem.setMealName(c.getString(c.getColumnIndex(KEY_MEAL_NAME)));
			diaryMealItem.setCalories(c.getFloat(c.getColumnIndex(KEY_CALORIES)));
			diaryMealItem.setMealFoodList(c.getString(c.getColumnIndex(KEY_FOOD_LIST)));
			diaryMealItem.setTags(c.getString(c.getColumnIndex(KEY_TAGS)));
			diaryMealItems.add(diaryMealItem);
			c.moveToNext();
		}
		c.close();

		return diaryMealItems;
	}

	/**
	 * Apostrophes are removed before the name is placed inside the quoted condition, so a name
	 * like Mom's Stew is looked up as Moms Stew. Returns true when at least one row matches that
	 * text exactly.
	 */
	public static boolean existsByName(String name) {
		if (name != null) {
			name = name.replaceAll("'", "");
		}
		SQLiteDatabase gdb = DiaryMealTable.getDatabase();
		Cursor cursor = gdb.query(
			"MEALS",
			columns,
			KEY_MEAL_NAME+" = '"+name+"'",
			null,
			null,
			null,
			null
		);

		int len = cursor.getCount();
		if (len>0) {
			cursor.close();
			return true;
		}
		cursor.close();

		return false;
	}

	public static long deleteAll() {
		return DiaryMealTable.getDatabase().delete(
			"MEALS",
				null,
				null);
	}

	public static int deleteById(int id) {
		return DiaryMealTable.getDatabase().delete(
			"MEALS", "MEAL_ID='"+id+"'", null);
	}

	/**
	 * Returns 1 after all inserts succeed and 0 if one throws. After a throw,
	 * setTransactionSuccessful is never called, so endTransaction rolls the batch back.
	 */
	public static int insertAll(ArrayList<DiaryMealItem> items) {
		getDatabase().beginTransaction();
		try {
			int sz = items.size();
			for (int i=0; i<sz; i++) {
				insert(items.get(i));
			}
			getDatabase().setTransactionSuccessful();
		}
		catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			getDatabase().endTransaction();
		}
		return 1;
	}

	/**
	 * Conflict replacement means a constraint clash replaces the stored row instead of failing.
	 * The result is the new row id, or -1 on error.
	 */
	public static long insert(DiaryMealItem item) {
		ContentValues cv = new ContentValues();
		cv.put(DiaryMealTable.KEY_MEAL_NAME, item.getMealName().replaceAll("'", "'"));
		cv.put(DiaryMealTable.KEY_CALORIES, item.getCalories());
		cv.put(DiaryMealTable.KEY_FOOD_LIST, item.getMealFoodList());
		cv.put(DiaryMealTable.KEY_TAGS, item.getTags());
		return getDatabase().insertWithOnConflict("MEALS", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Only calories, food list and tags change; the meal name stays as stored. Returns the number
	 * of rows changed.
	 */
	public static long update(DiaryMealItem diaryMealItem) {
		ContentValues cv = new ContentValues();
		cv.put(DiaryMealTable.KEY_CALORIES, diaryMealItem.getCalories());
		cv.put(DiaryMealTable.KEY_FOOD_LIST, diaryMealItem.getMealFoodList());
		cv.put(DiaryMealTable.KEY_TAGS, diaryMealItem.getTags());

		return getDatabase().update("MEALS", cv, "MEAL_ID='"+diaryMealItem.getId()+"'", null);
	}

	private static SQLiteDatabase getDatabase() {
		return FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
	}

	public static final String KEY_MEAL_NAME = "KEY_MEAL_NAME";
	public static final String KEY_CALORIES = "KEY_CALORIES";
	public static final String KEY_FOOD_LIST = "KEY_FOOD_LIST";
	public static final String KEY_MEAL_PHOTO = "KEY_MEAL_PHOTO";
	public static final String KEY_TAGS = "KEY_TAGS";
}
