/*
 * Adds and removes rows in the CALENDAR_EVENT table, each of which links an event type and the id
 * of a row in another table to a day, month and year. DiaryFoodTable uses it to log each food
 * entry under TYPE_FOOD.
 */
package app.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.obdeto.healthplus.model.HealthCalendarEventItem;

import app.fitness.db.FitnessDbHelper;
import base.AnalyticsLogger;

public abstract class CalendarEventTable {

	/**
	 * Removes every event row that has this pair of type and id. It returns nothing, so a call
	 * that matches no row has no visible effect.
	 */
	public static void deleteEvent(int eventType, int eventTypeId) {
		SQLiteDatabase gdb = CalendarEventTable.getDatabase();

		gdb.delete("CALENDAR_EVENT",
				KEY_EVENT_TYPE+" = '"+eventType+"' AND "+
						KEY_EVENT_TYPE_ID+" = '"+eventTypeId+"'",
				null);
	}

	private static SQLiteDatabase getDatabase() {
		return FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
	}

	public static long insert(HealthCalendarEventItem item) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_EVENT_TYPE, item.getEventType());
		cv.put(KEY_EVENT_TYPE_ID, item.getEventTypeId());
		cv.put(KEY_DAY, item.getDay());
		cv.put(KEY_MONTH, item.getMonth());
		cv.put(KEY_YEAR, item.getYear());
		return getDatabase().insert("CALENDAR_EVENT", null, cv);
	}

	public static final String KEY_EVENT_TYPE = "KEY_EVENT_TYPE";
	public static final String KEY_EVENT_TYPE_ID = "KEY_EVENT_TYPE_ID";
	public static final String KEY_DAY = "KEY_DAY";
	public static final String KEY_MONTH = "KEY_MONTH";
	public static final String KEY_YEAR = "KEY_YEAR";

	/**
	 * Event type that DiaryFoodTable uses for food diary entries.
	 */
	public static final int TYPE_FOOD = 1;
}
