/*
 * Holds the user's profile in the USER_DETAILS table: name, gender, date of birth, body
 * measurements with their unit codes, activity level, the id of the linked weight entry and a
 * last-modified time. getUserDetails builds a UserDetailsItem from the stored row and derives the
 * age from the date of birth instead of reading it from a column. insert and update copy the
 * item's fields into ContentValues and stamp the current time, while updateWeight changes only the
 * weight columns, taking them from a WeightTrackerItem. Every call goes through getDatabase, which
 * obtains the database from FitnessDbHelper with the context held by AnalyticsLogger.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import base.AnalyticsLogger;
import app.fitness.db.FitnessDbHelper;
import app.util.AgeCalculator;

import com.obdeto.healthplus.model.UserDetailsItem;
import com.obdeto.healthplus.model.WeightTrackerItem;

public abstract class UserDetailsDao {

    private static final String USER_DETAILS = "USER_DETAILS";
    private static final String USER_ID = "USER_ID";
    private static final String KEY_NAME = "KEY_NAME";
    private static final String KEY_GENDER = "KEY_GENDER";
    private static final String KEY_DATE_OF_BIRTH = "KEY_DATE_OF_BIRTH";
    private static final String KEY_HEIGHT = "KEY_HEIGHT";
    private static final String KEY_HEIGHT_UNIT = "KEY_HEIGHT_UNIT";
    private static final String KEY_WEIGHT_ID = "KEY_WEIGHT_ID";
    private static final String KEY_WEIGHT = "KEY_WEIGHT";
    private static final String KEY_WEIGHT_UNIT = "KEY_WEIGHT_UNIT";
    private static final String KEY_WAIST = "KEY_WAIST";
    private static final String KEY_WAIST_UNIT = "KEY_WAIST_UNIT";
    private static final String KEY_HIP = "KEY_HIP";
    private static final String KEY_HIP_UNIT = "KEY_HIP_UNIT";
    private static final String KEY_ACTIVITY_LEVEL = "KEY_ACTIVITY_LEVEL";
    private static final String KEY_LAST_MODIFIED_TIME = "KEY_LAST_MODIFIED_TIME";

    private static final String[] userColumns = new String[]{
            USER_ID,
            KEY_NAME,
            KEY_GENDER,
            KEY_DATE_OF_BIRTH,
            KEY_HEIGHT,
            KEY_HEIGHT_UNIT,
            KEY_WEIGHT_ID,
            KEY_WEIGHT,
            KEY_WEIGHT_UNIT,
            KEY_WAIST,
            KEY_WAIST_UNIT,
            KEY_HIP,
            KEY_HIP_UNIT,
            KEY_ACTIVITY_LEVEL,
            KEY_LAST_MODIFIED_TIME};

    private static SQLiteDatabase getDatabase() {
        return FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
    }


    public static UserDetailsItem getUserDetails() {
        UserDetailsItem userDetailsItem = null;
        // No selection or ordering is given, so every row is read in whatever order the database
        // returns.
        Cursor cursor = getDatabase().query(USER_DETAILS, userColumns,
                null, null, null, null, null);
        cursor.moveToFirst();
        // Each pass builds a fresh item, so when several rows exist only the last one read is
        // returned. An empty table skips the loop and the method returns null.
        while (!cursor.isAfterLast()) {
            userDetailsItem = new UserDetailsItem();
            userDetailsItem.setId(cursor.getInt(cursor.getColumnIndex(USER_ID)));
            userDetailsItem.setDisplayName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
            userDetailsItem.setGender(cursor.getInt(cursor.getColumnIndex(KEY_GENDER)));
            userDetailsItem.setDateOfBirth(cursor.getLong(cursor.getColumnIndex(KEY_DATE_OF_BIRTH)));
            // Age is not stored in any column; AgeCalculator computes it in years from the
            // date-of-birth value just read.
            userDetailsItem.setAge(AgeCalculator.getAgeInYears(userDetailsItem.getDateOfBirth()));
            userDetailsItem.setHeight(cursor.getFloat(cursor.getColumnIndex(KEY_HEIGHT)));
            userDetailsItem.setHeightUnit(cursor.getInt(cursor.getColumnIndex(KEY_HEIGHT_UNIT)));
            userDetailsItem.setWeight(cursor.getFloat(cursor.getColumnIndex(KEY_WEIGHT)));
            userDetailsItem.setWeightUnit(cursor.getInt(cursor.getColumnIndex(KEY_WEIGHT_UNIT)));
            userDetailsItem.setWeightId(cursor.getInt(cursor.getColumnIndex(KEY_WEIGHT_ID)));
            userDetailsItem.setWaist(cursor.getInt(cursor.getColumnIndex(KEY_WAIST)));
            userDetailsItem.setWaistUnit(cursor.getInt(cursor.getColumnIndex(KEY_WAIST_UNIT)));
            userDetailsItem.setHip(cursor.getInt(cursor.getColumnIndex(KEY_HIP)));
            userDetailsItem.setHipUnit(cursor.getInt(cursor.getColumnIndex(KEY_HIP_UNIT)));
            userDetailsItem.setActivityLevel(cursor.getInt(cursor.getColumnIndex(KEY_ACTIVITY_LEVEL)));
            userDetailsItem.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex(KEY_LAST_MODIFIED_TIME)));
            userDetailsItem.setAge(AgeCalculator.getAgeInYears(userDetailsItem.getDateOfBirth()));
            cursor.moveToNext();

        }
        cursor.close();
        return userDetailsItem;
    }

    public static long insert(UserDetailsItem userDetailsItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NAME, userDetailsItem.getDisplayName());
        contentValues.put(KEY_GENDER, userDetailsItem.getGender());
        contentValues.put(KEY_DATE_OF_BIRTH, userDetailsItem.getDateOfBirth());
        contentValues.put(KEY_HEIGHT, userDetailsItem.getHeight());
        contentValues.put(KEY_HEIGHT_UNIT, userDetailsItem.getHeightUnit());
        contentValues.put(KEY_WEIGHT_ID, userDetailsItem.getWeightId());
        contentValues.put(KEY_WEIGHT, userDetailsItem.getWeight());
        contentValues.put(KEY_WEIGHT_UNIT, userDetailsItem.getWeightUnit());
        contentValues.put(KEY_WAIST, userDetailsItem.getWaist());
        contentValues.put(KEY_WAIST_UNIT, userDetailsItem.getWaistUnit());
        contentValues.put(KEY_HIP, userDetailsItem.getHip());
        contentValues.put(KEY_HIP_UNIT, userDetailsItem.getHipUnit());
        contentValues.put(KEY_ACTIVITY_LEVEL, userDetailsItem.getActivityLevel());
        // The item's own last-modified time is not used; the row is stamped with the current time
        // in milliseconds. The return is the new row id, or -1 on error.
        contentValues.put(KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());
        return getDatabase().insert(USER_DETAILS, null, contentValues);
    }

    public static int update(UserDetailsItem userDetailsItem) {
        ContentValues contentValues = new ContentValues();
        // The display name is not in this set, so update leaves the stored name unchanged; only
        // insert writes it.
        contentValues.put(KEY_DATE_OF_BIRTH, userDetailsItem.getDateOfBirth());
        contentValues.put(KEY_GENDER, userDetailsItem.getGender());
        contentValues.put(KEY_HEIGHT, userDetailsItem.getHeight());
        contentValues.put(KEY_HEIGHT_UNIT, userDetailsItem.getHeightUnit());
        contentValues.put(KEY_WEIGHT_ID, userDetailsItem.getWeightId());
        contentValues.put(KEY_WEIGHT, userDetailsItem.getWeight());
        contentValues.put(KEY_WEIGHT_UNIT, userDetailsItem.getWeightUnit());
        contentValues.put(KEY_WAIST, userDetailsItem.getWaist());
        contentValues.put(KEY_WAIST_UNIT, userDetailsItem.getWaistUnit());
        contentValues.put(KEY_HIP, userDetailsItem.getHip());
        contentValues.put(KEY_HIP_UNIT, userDetailsItem.getHipUnit());
        contentValues.put(KEY_ACTIVITY_LEVEL, userDetailsItem.getActivityLevel());
        contentValues.put(KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());
        // Matches by the item's id and returns how many rows changed, 0 when the id is not found.
        return getDatabase().update(USER_DETAILS, contentValues, USER_ID + "='" + userDetailsItem.getId() + "'", null);
    }

    public static int updateWeight(WeightTrackerItem weightTrackerItem) {
        ContentValues contentValues = new ContentValues();
        // The weight entry's id goes into KEY_WEIGHT_ID, linking the profile to the weight tracker
        // record that supplied the value.
        contentValues.put(KEY_WEIGHT_ID, weightTrackerItem.getId());
        contentValues.put(KEY_WEIGHT, weightTrackerItem.getWeight());
        contentValues.put(KEY_WEIGHT_UNIT, weightTrackerItem.getWeightUnit());
        contentValues.put(KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());
        // With no where clause, every row in the table receives the new weight, unit and modified
        // time. The return is the number of rows changed, 0 on an empty table.
        return getDatabase().update(USER_DETAILS, contentValues, null, null);
    }

    public static long deleteAll() {
        // Removes every profile row and returns the count removed, after which getUserDetails
        // returns null.
        return getDatabase().delete(USER_DETAILS, null, null);
    }


}
