/*
 * Reads the profile from the PROFILE_DETAILS table of an existing PROFILE.DB into a single
 * ProfileDetailsItem. open() must be called first, since getProfile(), dropTable() and close() use
 * the helper and database it creates.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdeto.healthplus.model.ProfileDetailsItem;

public class ProfileDao {
	private final Context context;
	private SQLiteDatabase database;
	private DbHelper dbHelper;

	public ProfileDao(Context context) {
		this.context = context;
	}

	public void close() {
		dbHelper.close();
	}

	public void dropTable() {
		database.execSQL("DROP TABLE IF EXISTS PROFILE_DETAILS");
	}

	public ProfileDetailsItem getProfile() {
		ProfileDetailsItem profileDetailsItem = new ProfileDetailsItem();
		String[] projection = {"PROFILE_ID", "KEY_DISPLAY_NAME", "KEY_EMAIL_ID", "KEY_PIN", "KEY_PIN_REQUIRED", "KEY_AVATAR_NO", "KEY_PROFILE_CREATED", "KEY_LAST_MODIFIED_TIME"};
		Cursor c = database.query("PROFILE_DETAILS", projection, null, null, null, null, null);
		// Only the first row is used, and the table must hold at least one. On an empty result the
		// cursor stays past the end and the getInt below throws.
		c.moveToFirst();
		// Only the id, display name, email and last-modified time are copied, and the other
		// selected columns leave the item's defaults.
		profileDetailsItem.setId(c.getInt(c.getColumnIndex("PROFILE_ID")));
		profileDetailsItem.setDisplayName(c.getString(c.getColumnIndex("KEY_DISPLAY_NAME")));
		profileDetailsItem.setEmailId(c.getString(c.getColumnIndex("KEY_EMAIL_ID")));
		profileDetailsItem.setLastModifiedTime(c.getLong(c.getColumnIndex("KEY_LAST_MODIFIED_TIME")));
		c.close();
		return profileDetailsItem;
	}

	public ProfileDao open() {
		dbHelper = new DbHelper(context);
		database = dbHelper.getReadableDatabase();
		return this;
	}

	class DbHelper extends SQLiteOpenHelper {
		public DbHelper(Context context) {
			super(context, "PROFILE.DB", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase sqLiteDatabase) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
		}
	}
}
