/*
 * Stores food diary entries in the FOOD_DIARY table and records a CALENDAR_EVENT row for each
 * inserted entry through CalendarEventTable. Reads share one column list and readItem.
 * getFoodsForDay supplies the one-day set that findUserCreatedFood and findFoodMatch scan in
 * memory. getRecentFoods builds a short, deduplicated list of foods that are not user created,
 * using containsFood. Every write stamps the current clock as the last-modified time, and
 * deleteById removes the calendar row before the diary row.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.HealthCalendarEventItem;

import app.fitness.db.FitnessDbHelper;
import base.AnalyticsLogger;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class DiaryFoodTable {
	/**
	 * Reports whether the list already holds a food with this name, ignoring case. Brands are
	 * compared too, but only when both the given brand and the listed item's brand are non-null;
	 * otherwise the name alone decides. Apostrophes are removed from the given name before
	 * comparing. An exception on one item, such as a null stored name, is printed and that item is
	 * skipped.
	 */
	private static boolean containsFood(String name, String brand, ArrayList recentFoodItems) {
		name = name.replaceAll("'", "");
		for (var o : recentFoodItems) {
			DiaryFoodItem s = (DiaryFoodItem)o;
			try {
				if (brand != null && s.getBrandName() != null) {
					if (s.getFoodName().equalsIgnoreCase(name) && s.getBrandName()
																   .equalsIgnoreCase(
																	   brand)) {
						return true;
					}
				}
				else {
					if (s.getFoodName().equalsIgnoreCase(name)) {
						return true;
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Every column that readItem looks up must be listed here. getColumnIndex returns -1 for a
	 * column the query did not select, and the get call that follows then fails. KEY_FOOD_RANK and
	 * KEY_FAVORITE are selected but never read.
	 */
	private static final String[] columns = {
		"DIARY_FOOD_ID",
		DiaryFoodTable.KEY_FOOD_NAME,
		DiaryFoodTable.KEY_BRAND_NAME,
		DiaryFoodTable.KEY_FOOD_RANK,
		DiaryFoodTable.KEY_FOOD_DATE_TIME,
		DiaryFoodTable.KEY_CALORIES,
		DiaryFoodTable.KEY_FAT,
		DiaryFoodTable.KEY_CARB,
		DiaryFoodTable.KEY_PROTEIN,
		DiaryFoodTable.KEY_FOOD_TYPE,
		DiaryFoodTable.KEY_SERVINGS,
		DiaryFoodTable.KEY_SERVINGS_SIZE,
		DiaryFoodTable.KEY_FAVORITE,
		DiaryFoodTable.KEY_MICRO_NUTRIENTS,
		DiaryFoodTable.KEY_TAGS,
		DiaryFoodTable.KEY_FOOD_PHOTO,
		DiaryFoodTable.KEY_COMMENTS,
		DiaryFoodTable.KEY_IS_USER_CREATED_FOOD,
		DiaryFoodTable.KEY_LAST_MODIFIED_TIME
	};

	/**
	 * Scans the day containing date, newest first. It returns the first entry whose trimmed name
	 * equals the trimmed argument exactly (case-sensitive), whose food type matches and which is
	 * flagged as user created. When two entries match, the later one in time wins. Returns null
	 * when nothing matches.
	 */
	public static DiaryFoodItem findUserCreatedFood(String name, long date, int foodType) {
		DiaryFoodItem diaryFoodItem;

		ArrayList<DiaryFoodItem> foodItems = getFoodsForDay(date);
		int sz = foodItems.size();
		for (int i=0; i<sz; i++) {
			diaryFoodItem = foodItems.get(i);

			if (name.trim().equals(diaryFoodItem.getFoodName().trim())) {
				if ((foodType == diaryFoodItem.getFoodType()) && diaryFoodItem.isUserCreatedFood()) {
					return diaryFoodItem;
				}
			}
		}

		return null;
	}

	/**
	 * Looks on the same day for an entry with this name (apostrophes removed, case-sensitive),
	 * food type and serving size. When brand is non-null the brand must match too; when it is null
	 * the stored brand is ignored. Entries are checked newest first and the first hit is returned.
	 * Any exception, for example from a null serving, ends the search with null.
	 */
	public static DiaryFoodItem findFoodMatch(String name, String brand, long date, int foodType, String serving) {
		name = name.replaceAll("'", "");
		try {
			ArrayList<DiaryFoodItem> foodItems = getFoodsForDay(date);
			int sz = foodItems.size();
			for (int i=0; i<sz; i++) {
				DiaryFoodItem diaryFoodItem = foodItems.get(i);
				if (brand != null) {
					if (name.equals(diaryFoodItem.getFoodName()) && brand.equals(diaryFoodItem.getBrandName())) {
						boolean sameType = (foodType == diaryFoodItem.getFoodType());
						boolean sameTypeAndServing = sameType && serving.equals(diaryFoodItem.getServingsSize());
						if (sameType && sameTypeAndServing) {
							return diaryFoodItem;
						}
					}
				}
				else {
					if (name.equals(diaryFoodItem.getFoodName())
							&& (foodType == diaryFoodItem.getFoodType()) && serving.equals(diaryFoodItem.getServingsSize())) {
						return diaryFoodItem;
					}
				}
			}

		}
		catch (Exception e) {
			return null;
		}
		return null;
	}

	//recent foods that are not user created, newest first, without repeated name/brand
	public static ArrayList getRecentFoods() {
		ArrayList<DiaryFoodItem> recentFoodItems = new ArrayList<>();
		SQLiteDatabase db = DiaryFoodTable.getDatabase();
		Cursor c = db.query(
				"FOOD_DIARY",
				columns,
				KEY_IS_USER_CREATED_FOOD+" = '0'",
				null,
				null,
				null,
				KEY_FOOD_DATE_TIME+" DESC"
		);

		c.moveToFirst();
		while (!c.isAfterLast()) {
			DiaryFoodItem diaryFoodItem = new DiaryFoodItem();
			// The size check runs before the row is read, so the loop stops once 11 distinct foods
			// have been collected. With 30 matching rows, for example, the result holds at most
			// 11.
			if (recentFoodItems.size()>10) {
				break;
			}
			diaryFoodItem.setFoodName(c.getString(c.getColumnIndex(DiaryFoodTable.KEY_FOOD_NAME)));
			diaryFoodItem.setBrandName(c.getString(c.getColumnIndex(DiaryFoodTable.KEY_BRAND_NAME)));
			// Only some fields are copied: id, date, food type, tags and photo keep the
			// DiaryFoodItem defaults. A row whose name and brand already appear at a newer time is
			// skipped, so the newest occurrence is the one kept.
			if (!containsFood(diaryFoodItem.getFoodName(), diaryFoodItem.getBrandName(), recentFoodItems)) {
				diaryFoodItem.setCalories(c.getFloat(c.getColumnIndex(DiaryFoodTable.KEY_CALORIES)));
				diaryFoodItem.setFat(c.getFloat(c.getColumnIndex(DiaryFoodTable.KEY_FAT)));
				diaryFoodItem.setCarb(c.getFloat(c.getColumnIndex(DiaryFoodTable.KEY_CARB)));
				diaryFoodItem.setProtein(c.getFloat(c.getColumnIndex(DiaryFoodTable.KEY_PROTEIN)));
				diaryFoodItem.setServings(c.getFloat(c.getColumnIndex(DiaryFoodTable.KEY_SERVINGS)));
				diaryFoodItem.setServingsSize(c.getString(c.getColumnIndex(DiaryFoodTable.KEY_SERVINGS_SIZE)));
				diaryFoodItem.setComments(c.getString(c.getColumnIndex(DiaryFoodTable.KEY_COMMENTS)));
				diaryFoodItem.setNutritionalFacts(c.getString(c.getColumnIndex(DiaryFoodTable.KEY_MICRO_NUTRIENTS)));
				diaryFoodItem.setUserCreatedFood(false);
				recentFoodItems.add(diaryFoodItem);
			}

			c.moveToNext();
		}
		c.close();

		return recentFoodItems;
	}

	/**
	 * Returns every diary entry, oldest first, because the order clause has no DESC.
	 */
	public static ArrayList<DiaryFoodItem> getAll() {
		ArrayList<DiaryFoodItem> foodItems = new ArrayList<>();
		SQLiteDatabase db = DiaryFoodTable.getDatabase();
		Cursor c = db.query(
				"FOOD_DIARY",
				columns,
				null,
				null,
				null,
				null,
				KEY_FOOD_DATE_TIME
		);

		c.moveToFirst();
		while (!c.isAfterLast()) {
			DiaryFoodItem diaryFoodItem = DiaryFoodTable.readItem(c);
			foodItems.add(diaryFoodItem);

			c.moveToNext();
		}
		c.close();

		return foodItems;
	}

	/**
	 * Builds an item from the cursor's current row, so the caller must already have moved the
	 * cursor onto a valid row. Columns are found by name, so their order in the query does not
	 * matter. The user-created flag is true only for a stored 1; insert writes only 1 or 0.
	 */
	private static DiaryFoodItem readItem(Cursor  c) {
		DiaryFoodItem diaryFoodItem = new DiaryFoodItem();
		diaryFoodItem.setId(c.getInt(c.getColumnIndex("DIARY_FOOD_ID")));
		diaryFoodItem.setFoodName(c.getString(c.getColumnIndex(KEY_FOOD_NAME)));
		diaryFoodItem.setBrandName(c.getString(c.getColumnIndex(KEY_BRAND_NAME)));
		diaryFoodItem.setDateTime(c.getLong(c.getColumnIndex(KEY_FOOD_DATE_TIME)));
		diaryFoodItem.setCalories(c.getFloat(c.getColumnIndex(KEY_CALORIES)));
		diaryFoodItem.setFat(c.getFloat(c.getColumnIndex(KEY_FAT)));
		diaryFoodItem.setCarb(c.getFloat(c.getColumnIndex(KEY_CARB)));
		diaryFoodItem.setProtein(c.getFloat(c.getColumnIndex(KEY_PROTEIN)));
		diaryFoodItem.setFoodType(c.getInt(c.getColumnIndex(KEY_FOOD_TYPE)));
		diaryFoodItem.setServings(c.getFloat(c.getColumnIndex(KEY_SERVINGS)));
		diaryFoodItem.setServingsSize(c.getString(c.getColumnIndex(KEY_SERVINGS_SIZE)));
		diaryFoodItem.setComments(c.getString(c.getColumnIndex(KEY_COMMENTS)));
		diaryFoodItem.setTags(c.getString(c.getColumnIndex(KEY_TAGS)));
		diaryFoodItem.setFoodPhoto(c.getString(c.getColumnIndex(KEY_FOOD_PHOTO)));
		diaryFoodItem.setNutritionalFacts(c.getString(c.getColumnIndex(KEY_MICRO_NUTRIENTS)));
		diaryFoodItem.setUserCreatedFood(c.getInt(c.getColumnIndex(KEY_IS_USER_CREATED_FOOD))==1);
		diaryFoodItem.setLastModifiedDate(c.getLong(c.getColumnIndex(KEY_LAST_MODIFIED_TIME)));
		return diaryFoodItem;
	}

	/**
	 * Returns the entries whose timestamp falls in the local calendar day containing dateTime,
	 * newest first. The bounds form a half-open range. For a dateTime at 14:30 on day D, the lower
	 * bound is 00:00 on D and the upper bound is 00:00 on D+1, so an entry exactly at the next
	 * midnight belongs to the following day.
	 */
	public static ArrayList<DiaryFoodItem> getFoodsForDay(long dateTime) {
		ArrayList<DiaryFoodItem> foodItems = new ArrayList<>();
		SQLiteDatabase db = getDatabase();

		Calendar calendarLow = Calendar.getInstance();
		Calendar calendarHigh = Calendar.getInstance();
		calendarLow.setTimeInMillis(dateTime);
		calendarHigh.setTimeInMillis(dateTime);
		calendarLow.set(Calendar.HOUR_OF_DAY, 0);
		calendarLow.set(Calendar.MINUTE, 0);
		calendarLow.set(Calendar.SECOND, 0);
		calendarLow.set(Calendar.MILLISECOND, 0);
		// The day is added before the time fields are cleared, so the upper bound is the start of
		// the next day rather than 24 hours after dateTime.
		calendarHigh.add(Calendar.DATE, 1);
		calendarHigh.set(Calendar.HOUR_OF_DAY, 0);
		calendarHigh.set(Calendar.MINUTE, 0);
		calendarHigh.set(Calendar.SECOND, 0);
		calendarHigh.set(Calendar.MILLISECOND, 0);
		Cursor c = db.query(
			"FOOD_DIARY",
			columns,
			KEY_FOOD_DATE_TIME+">='"+calendarLow.getTimeInMillis()+"' AND "+
			KEY_FOOD_DATE_TIME+"<'"+calendarHigh.getTimeInMillis()+"'",
			null,
			null,
			null,
			KEY_FOOD_DATE_TIME+" DESC"
		);

		c.moveToFirst();
		while (!c.isAfterLast()) {
			DiaryFoodItem diaryFoodItem = DiaryFoodTable.readItem(c);
			foodItems.add(diaryFoodItem);

			c.moveToNext();
		}
		c.close();
		return foodItems;
	}

	/**
	 * Removes every diary row and returns how many were removed. Unlike deleteById, it does not
	 * touch CALENDAR_EVENT.
	 */
	public static long deleteAll() {
		return DiaryFoodTable.getDatabase().delete(
				"FOOD_DIARY",
				null,
				null);
	}

	/**
	 * Inserts all items inside one transaction, each through insert, so each also gets a calendar
	 * event row. Returns 1 when the loop completes and 0 when any insert throws. After a throw,
	 * setTransactionSuccessful is never reached, so endTransaction in the finally block rolls the
	 * batch back. An empty list still returns 1.
	 */
	public static int insertAll(ArrayList<DiaryFoodItem> items) {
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
	 * Writes the item using conflict replacement, so a row that clashes on a constraint replaces
	 * the stored one instead of failing. The item's own id is not written, and the last-modified
	 * time is set to the current clock. The returned row id is then recorded as the event type id
	 * of a new TYPE_FOOD calendar event dated with the item's time, and that id is returned.
	 */
	public static long insert(DiaryFoodItem diaryFoodItem) {
		ContentValues cv = new ContentValues();
		cv.put(DiaryFoodTable.KEY_FOOD_NAME, diaryFoodItem.getFoodName());
		cv.put(DiaryFoodTable.KEY_BRAND_NAME, diaryFoodItem.getBrandName());
		cv.put(DiaryFoodTable.KEY_FOOD_DATE_TIME, diaryFoodItem.getDateTime());
		cv.put(DiaryFoodTable.KEY_CALORIES, diaryFoodItem.getCalories());
		cv.put(DiaryFoodTable.KEY_FAT, diaryFoodItem.getFat());
		cv.put(DiaryFoodTable.KEY_CARB, diaryFoodItem.getCarb());
		cv.put(DiaryFoodTable.KEY_PROTEIN, diaryFoodItem.getProtein());
		cv.put(DiaryFoodTable.KEY_FOOD_TYPE, diaryFoodItem.getFoodType());
		cv.put(DiaryFoodTable.KEY_SERVINGS, diaryFoodItem.getServings());
		cv.put(DiaryFoodTable.KEY_SERVINGS_SIZE, diaryFoodItem.getServingsSize());
		cv.put(DiaryFoodTable.KEY_COMMENTS, diaryFoodItem.getComments());
		cv.put(DiaryFoodTable.KEY_TAGS, diaryFoodItem.getTags());
		cv.put(DiaryFoodTable.KEY_FOOD_PHOTO, diaryFoodItem.getFoodPhoto());
		cv.put(DiaryFoodTable.KEY_MICRO_NUTRIENTS, diaryFoodItem.getNutritionalFacts());
		cv.put(DiaryFoodTable.KEY_IS_USER_CREATED_FOOD, diaryFoodItem.isUserCreatedFood() ? 1 : 0);
		cv.put(DiaryFoodTable.KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());

		long id = getDatabase().insertWithOnConflict("FOOD_DIARY", null, cv, SQLiteDatabase.CONFLICT_REPLACE);

		HealthCalendarEventItem calendarEventItem = new HealthCalendarEventItem();
		calendarEventItem.setEventType(CalendarEventTable.TYPE_FOOD);
		calendarEventItem.setEventTypeId(id);
		calendarEventItem.setDate(diaryFoodItem.getDateTime());
		CalendarEventTable.insert(calendarEventItem);
		return id;
	}

	/**
	 * Deletes the calendar event for this entry first, then the diary row itself. Returns the
	 * number of diary rows removed, which is 0 when no row has that id.
	 */
	public static int deleteById(int id) {
		CalendarEventTable.deleteEvent(CalendarEventTable.TYPE_FOOD, id);

		return DiaryFoodTable.getDatabase().delete(
			"FOOD_DIARY", "DIARY_FOOD_ID='"+id+"'", null);
	}

	/**
	 * Updates the row that has the item's id and returns the number of rows changed. Name, brand,
	 * serving size, micro nutrients and the user-created flag are not among the values, so they
	 * keep their stored content. The last-modified time is reset to now.
	 */
	public static int update(DiaryFoodItem diaryFoodItem) {
		ContentValues cv = new ContentValues();
		cv.put(DiaryFoodTable.KEY_CALORIES, diaryFoodItem.getCalories());
		cv.put(DiaryFoodTable.KEY_FAT, diaryFoodItem.getFat());
		cv.put(DiaryFoodTable.KEY_CARB, diaryFoodItem.getCarb());
		cv.put(DiaryFoodTable.KEY_PROTEIN, diaryFoodItem.getProtein());
		cv.put(DiaryFoodTable.KEY_FOOD_DATE_TIME, diaryFoodItem.getDateTime());
		cv.put(DiaryFoodTable.KEY_FOOD_TYPE, diaryFoodItem.getFoodType());
		cv.put(DiaryFoodTable.KEY_SERVINGS, diaryFoodItem.getServings());
		cv.put(DiaryFoodTable.KEY_COMMENTS, diaryFoodItem.getComments());
		cv.put(DiaryFoodTable.KEY_TAGS, diaryFoodItem.getTags());
		cv.put(DiaryFoodTable.KEY_FOOD_PHOTO, diaryFoodItem.getFoodPhoto());
		cv.put(DiaryFoodTable.KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());

		return getDatabase().update("FOOD_DIARY", cv, "DIARY_FOOD_ID='"+diaryFoodItem.getId()+"'", null);
	}

	/**
	 * Each call fetches the database through FitnessDbHelper using the context from
	 * AnalyticsLogger. The other methods call it for each operation rather than holding a
	 * reference.
	 */
	private static SQLiteDatabase getDatabase() {
		return FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
	}

	/**
	 * Column names of FOOD_DIARY. Each constant's value equals its own name.
	 */
	public static final String KEY_FOOD_NAME = "KEY_FOOD_NAME";
	public static final String KEY_BRAND_NAME = "KEY_BRAND_NAME";
	public static final String KEY_FOOD_RANK = "KEY_FOOD_RANK";
	public static final String KEY_FOOD_DATE_TIME = "KEY_FOOD_DATE_TIME";
	public static final String KEY_CALORIES = "KEY_CALORIES";
	public static final String KEY_FAT = "KEY_FAT";
	public static final String KEY_CARB = "KEY_CARB";
	public static final String KEY_PROTEIN = "KEY_PROTEIN";
	public static final String KEY_FOOD_TYPE = "KEY_FOOD_TYPE";
	public static final String KEY_SERVINGS = "KEY_SERVINGS";
	public static final String KEY_SERVINGS_SIZE = "KEY_SERVINGS_SIZE";
	public static final String KEY_FAVORITE = "KEY_FAVORITE";
	public static final String KEY_MICRO_NUTRIENTS = "KEY_MICRO_NUTRIENTS";
	public static final String KEY_TAGS = "KEY_TAGS";
	public static final String KEY_FOOD_PHOTO = "KEY_FOOD_PHOTO";
	public static final String KEY_COMMENTS = "KEY_COMMENTS";
	public static final String KEY_IS_USER_CREATED_FOOD = "KEY_IS_USER_CREATED_FOOD";
	public static final String KEY_LAST_MODIFIED_TIME = "KEY_LAST_MODIFIED_TIME";
}
