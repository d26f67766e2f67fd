/*
 * Holds the user profile in PROFILE_DETAILS: getProfile reads it back as one ProfileDetailsItem,
 * insert creates it, and updatePicture and updateEmail each change one field while refreshing
 * KEY_LAST_MODIFIED_TIME. Both updates match on the PROFILE_ID carried by the item, so they need
 * an item whose id came from the table, such as one returned by getProfile.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.fitness.db.FitnessDbHelper;
import base.AnalyticsLogger;

import com.obdeto.healthplus.model.ProfileDetailsItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public abstract class ProfileDetailsTable {
    private static final String[] columns ={
            "PROFILE_ID",
            "KEY_DISPLAY_NAME",
            "KEY_EMAIL_ID",
            "KEY_PROFILE_PICTURE",
            "KEY_PASSWORD",
            "KEY_LAST_MODIFIED_TIME"
    };

    public static long deleteAll (){
        return getDatabase().delete("PROFILE_DETAILS", null, null);
    }

    private static SQLiteDatabase getDatabase() {
        return FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
    }

    /**
     * Builds a new item for each row and overwrites the previous one, so with several rows the
     * last in cursor order is returned; with no rows the loop never runs and null is returned. Any
     * exception is logged to Crashlytics by its message and also yields null.
     */
    public static ProfileDetailsItem getProfile() {
        Cursor lCursor = getDatabase().query("PROFILE_DETAILS", columns, null, null, null, null, null);
        try {
            lCursor.moveToFirst();
            ProfileDetailsItem lItem = null;
            while (!lCursor.isAfterLast()) {
                lItem = new ProfileDetailsItem();
                lItem.setId(lCursor.getInt(lCursor.getColumnIndex("PROFILE_ID")));
                lItem.setDisplayName(lCursor.getString(lCursor.getColumnIndex("KEY_DISPLAY_NAME")));
                lItem.setEmailId(lCursor.getString(lCursor.getColumnIndex("KEY_EMAIL_ID")));
                lItem.setProfilePicture(lCursor.getString(lCursor.getColumnIndex("KEY_PROFILE_PICTURE")));
                lItem.setLastModifiedTime(lCursor.getLong(lCursor.getColumnIndex("KEY_LAST_MODIFIED_TIME")));
                lCursor.moveToNext();
            }
            lCursor.close();
            return lItem;
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
        return null;
    }

    /**
     * Returns the new row id, or -1 on failure; the id is not written back into pItem, so later
     * updates need an item that carries it.
     */
    public static long insert(ProfileDetailsItem pItem) {
        ContentValues values = new ContentValues();
        values.put("KEY_DISPLAY_NAME", pItem.getDisplayName());
        values.put("KEY_EMAIL_ID", pItem.getEmailId());
        values.put("KEY_PROFILE_PICTURE", pItem.getProfilePicture());
        values.put("KEY_LAST_MODIFIED_TIME", System.currentTimeMillis());
        return getDatabase().insert("PROFILE_DETAILS", null, values);
    }

    /**
     * Returns the number of rows changed, 0 when no profile has the item's id.
     */
    public static int updatePicture(ProfileDetailsItem pItem) {
        ContentValues values = new ContentValues();
        values.put("KEY_PROFILE_PICTURE", pItem.getProfilePicture());
        values.put("KEY_LAST_MODIFIED_TIME", System.currentTimeMillis());
        return getDatabase().update("PROFILE_DETAILS", values, "PROFILE_ID" + "= '" + pItem.getId()+"'", null);
    }

    /**
     * Changes only the email and modified stamp; returns 0 when no profile has the item's id.
     */
    public static int updateEmail(ProfileDetailsItem pItem) {
        ContentValues values = new ContentValues();
        values.put("KEY_EMAIL_ID", pItem.getEmailId());
        values.put("KEY_LAST_MODIFIED_TIME", System.currentTimeMillis());
        return getDatabase().update("PROFILE_DETAILS", values, "PROFILE_ID" + "= '" + pItem.getId()+"'", null);
    }

}
