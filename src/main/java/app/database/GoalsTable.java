/*
 * Stores goals in the GOALS table, each with a type, a type item string, a timestamp and an
 * achieved flag kept as 0 or 1. New goals start unachieved, and only markAchieved sets the flag.
 * readItem turns rows back into GoalsItem objects for getAll and getLatestGoal. getLatestGoal
 * finds the goal of a given type whose timestamp comes last before a given time.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdeto.healthplus.model.GoalsItem;

import app.fitness.db.FitnessDbHelper;
import base.AnalyticsLogger;

import java.util.ArrayList;

public abstract class GoalsTable {
	private static final String[] columns = {
		"GOAL_ID",
		GoalsTable.KEY_GOAL_TYPE,
		GoalsTable.KEY_GOAL_TYPE_ITEM,
		GoalsTable.KEY_GOAL_ACHIEVED,
		GoalsTable.KEY_GOAL_DATE_TIME
	};

	/**
	 * Returns every goal, newest first by timestamp.
	 */
	public static ArrayList<GoalsItem> getAll() {
		ArrayList<GoalsItem> items = new ArrayList<>();
		SQLiteDatabase db = GoalsTable.getDatabase();
		Cursor c = db.query(
				"GOALS",
				columns,
				null,
				null,
				null,
				null,
				GoalsTable.KEY_GOAL_DATE_TIME+" DESC"
		);

		c.moveToFirst();
		while (!c.isAfterLast()) {
			GoalsItem item = GoalsTable.readItem(c);
			items.add(item);
			c.moveToNext();
		}
		c.close();

		return items;
	}

	public static long deleteAll() {
		return GoalsTable.getDatabase().delete(
				"GOALS",
				null,
				null);
	}

	public static int deleteById(int id) {
		return GoalsTable.getDatabase().delete(
				"GOALS", "GOAL_ID='"+id+"'", null);
	}

	/**
	 * Returns 1 after all inserts succeed and 0 if one throws. In that case endTransaction runs
	 * without setTransactionSuccessful, so the batch is rolled back.
	 */
	public static int insertAll(ArrayList<GoalsItem> items) {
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
	 * The achieved flag is written as 0 whatever the item's own flag says. The item's id is not
	 * written. The result is the new row id, or -1 on error.
	 */
	public static long insert(GoalsItem item) {
		ContentValues cv = new ContentValues();
		cv.put(GoalsTable.KEY_GOAL_TYPE, item.getGoalType());
		cv.put(GoalsTable.KEY_GOAL_DATE_TIME, item.getDateTime());
		cv.put(GoalsTable.KEY_GOAL_TYPE_ITEM, item.getGoalTypeItem());
		cv.put(GoalsTable.KEY_GOAL_ACHIEVED, 0);
		return getDatabase().insert("GOALS", null, cv);
	}

	/**
	 * Changes only the type item string of the goal that has the item's id; type, time and
	 * achieved flag keep their stored values.
	 */
	public static int updateGoalItem(GoalsItem item) {
		ContentValues cv = new ContentValues();
		cv.put(GoalsTable.KEY_GOAL_TYPE_ITEM, item.getGoalTypeItem());

		return getDatabase().update("GOALS", cv, "GOAL_ID='"+item.getId()+"'", null);
	}

	public static int markAchieved(int id) {
		ContentValues cv = new ContentValues();
		cv.put(GoalsTable.KEY_GOAL_ACHIEVED, 1);
		return GoalsTable.getDatabase().update(
				"GOALS", cv, "GOAL_ID='"+id+"'", null);
	}

	private static GoalsItem readItem(Cursor c) {
		GoalsItem item = new GoalsItem();
		item.setId(c.getInt(c.getColumnIndex("GOAL_ID")));
		item.setGoalType(c.getInt(c.getColumnIndex(GoalsTable.KEY_GOAL_TYPE)));
		item.setGoalTypeItem(c.getString(c.getColumnIndex(GoalsTable.KEY_GOAL_TYPE_ITEM)));
		item.setDateTime(c.getLong(c.getColumnIndex(GoalsTable.KEY_GOAL_DATE_TIME)));
		// Any stored value other than 1 reads as not achieved.
		boolean achieved = 1==c.getInt(c.getColumnIndex(GoalsTable.KEY_GOAL_ACHIEVED));
		item.setGoalAchieved(achieved);
		return item;
	}

	/**
	 * Picks the goal of this type with the latest timestamp strictly before date, or returns null
	 * when there is none. For goals at times 100, 200 and 300 and a date of 250, it returns the
	 * one at 200; a date of exactly 200 returns the one at 100. SELECT * lets readItem find its
	 * columns by name.
	 */
	public static GoalsItem getLatestGoal(int type, long date) {
		GoalsItem item = null;
		SQLiteDatabase db = GoalsTable.getDatabase();
		String qry = "SELECT * FROM GOALS WHERE KEY_GOAL_TYPE = "+type+
				" AND KEY_GOAL_DATE_TIME < "+date+" ORDER BY KEY_GOAL_DATE_TIME DESC LIMIT 1";

		Cursor c = db.rawQuery(qry, null);
		if (c.getCount()>0) {
			c.moveToFirst();
			item = GoalsTable.readItem(c);
		}
		c.close();
		return item;
	}


	private static SQLiteDatabase getDatabase() {
		return FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
	}

	public static final String KEY_GOAL_TYPE = "KEY_GOAL_TYPE";
	/**
	 * The constant's name and the column name differ: the column itself is KEY_GOAL_ITEM.
	 */
	public static final String KEY_GOAL_TYPE_ITEM = "KEY_GOAL_ITEM";
	public static final String KEY_GOAL_DATE_TIME = "KEY_GOAL_DATE_TIME";
	public static final String KEY_GOAL_ACHIEVED = "KEY_GOAL_ACHIEVED";
}
