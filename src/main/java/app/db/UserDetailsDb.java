/*
 * Reads the single main user's profile from the USER_DETAILS table of USER_DETAILS.DB and maps it
 * onto a UserDetailsItem. Callers must call open() first, because it creates the helper and
 * database handle that readUserDetails, dropTable and close all use. Calling any of them before
 * open() dereferences null fields. The helper's callbacks leave the schema untouched, so the query
 * only works against a table already present in the file.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.AgeCalculator;

import com.obdeto.healthplus.model.UserDetailsItem;

import java.util.Calendar;

public class UserDetailsDb {
	private final Context context;
	private SQLiteDatabase database;
	private UserDetailsHelper helper;

	public UserDetailsDb(Context context) {
		this.context = context;
	}

	public void close() {
		helper.close();
	}

	public void dropTable() {
		database.execSQL("DROP TABLE IF EXISTS USER_DETAILS");
	}

	public UserDetailsItem readUserDetails() {
		String columns[] = new String[]{
				"USER_ID", "KEY_NAME", "KEY_AGE", "KEY_SEX", "KEY_DATE_OF_BIRTH", "KEY_IS_MAIN_USER", "KEY_HEIGHT_CMS",
				"KEY_HEIGHT_FT", "KEY_HEIGHT_INS", "KEY_WEIGHT_KGS", "KEY_WEIGHT_LBS", "KEY_WAIST_CMS", "KEY_WAIST_INS",
				"KEY_HIP_CMS", "KEY_HIP_INS", "KEY_ACTIVITY_LEVEL", "KEY_LAST_MODIFIED_TIME", "KEY_DELETE_FLG"
		};

		// Only a row flagged as main user and not flagged deleted is wanted. If none matches,
		// moveToFirst returns false and the first getString below throws instead of returning an
		// empty item.
		Cursor cursor = database.query("USER_DETAILS", columns, "KEY_DELETE_FLG!='Y' AND KEY_IS_MAIN_USER = 'Y'", null, null, null, null);
		cursor.moveToFirst();
		UserDetailsItem item = new UserDetailsItem();
		// date of birth is stored as day-month-year
		String dob[] = cursor.getString(cursor.getColumnIndex("KEY_DATE_OF_BIRTH")).split("-");
		Calendar cal = Calendar.getInstance();
		// Zeroing the calendar first drops the current time of day, so the result depends only on
		// the stored date plus whatever time the epoch instant has in the default zone. For
		// "15-03-1990" the fields become day 15, month index 2 (Calendar months start at 0) and
		// year 1990. Fields are resolved together at getTimeInMillis, so setting the day before
		// the month does not clamp it.
		cal.setTimeInMillis(0);
		cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dob[0]));
		cal.set(Calendar.MONTH, Integer.parseInt(dob[1]) - 1);
		cal.set(Calendar.YEAR, Integer.parseInt(dob[2]));
		item.setId(cursor.getInt(cursor.getColumnIndex("USER_ID")));
		item.setDisplayName(cursor.getString(cursor.getColumnIndex("KEY_NAME")));
		// An M or m maps to 1, and any other value maps to 0.
		item.setGender(cursor.getString(cursor.getColumnIndex("KEY_SEX")).equalsIgnoreCase("M") ? 1 : 0  );
		item.setDateOfBirth(cal.getTimeInMillis());
		// Age is derived from the parsed birth date rather than read from KEY_AGE, so it must
		// follow setDateOfBirth.
		item.setAge(AgeCalculator.getAgeInYears(item.getDateOfBirth()));
		// Each measurement is read as an int, and its unit field is fixed to 0.
		item.setHeight(cursor.getInt(cursor.getColumnIndex("KEY_HEIGHT_CMS")));
		item.setHeightUnit(0);
		item.setWeight(cursor.getInt(cursor.getColumnIndex("KEY_WEIGHT_KGS")));
		item.setWeightUnit(0);
		item.setWaist(cursor.getInt(cursor.getColumnIndex("KEY_WAIST_INS")));
		item.setWaistUnit(0);
		item.setHip(cursor.getInt(cursor.getColumnIndex("KEY_HIP_INS")));
		item.setHipUnit(0);
		item.setActivityLevel(cursor.getInt(cursor.getColumnIndex("KEY_ACTIVITY_LEVEL")));
		item.setWeightId(0);
		cursor.close();
		return item;
	}

	public UserDetailsDb open() {
		helper = new UserDetailsHelper(context);
		database = helper.getReadableDatabase();
		return this;
	}

	class UserDetailsHelper extends SQLiteOpenHelper {

		public UserDetailsHelper(Context context) {
			super(context, "USER_DETAILS.DB", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
