/*
 * Writes pre-update SQLite files with raw SQL through legacy(), then runs
 * DataBaseMigrationActivity and checks that the rows arrive through the current DAOs. The first
 * test covers profile, user, weight and water. It also checks that the flags db_restore and
 * user_created are set and that the splash is started next. The second test reads the old user
 * table directly through UserDetailsDb to check the birth-date parsing on its own.
 */
package com.obdeto.healthplus.database.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.obdeto.healthplus.model.UserDetailsItem;
import com.obdeto.healthplus.splash.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.database.ProfileDetailsTable;
import app.database.UserDetailsDao;
import app.database.WaterTrackerDao;
import app.database.WeightTrackerDao;
import app.db.UserDetailsDb;
import preferences.PreferenceStore;

/** The first launch after an update moves the old per-table databases into the new one. */
@RunWith(RobolectricTestRunner.class)
public class LegacyMigrationTest {

	/**
	 * Opens or creates the named file in the app's database directory, runs each statement in
	 * order and closes the file.
	 */
	private static void legacy(String file, String... statements) {
		Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(file), null);
		for (String sql : statements) {
			db.execSQL(sql);
		}
		db.close();
	}

	@Test public void oldRowsArriveInTheNewTablesAndTheSplashTakesOver() throws Exception {
		// Each file holds one old table, with columns in the order the INSERT values follow.
		legacy("PROFILE.DB",
				"CREATE TABLE PROFILE_DETAILS (PROFILE_ID INTEGER PRIMARY KEY, KEY_DISPLAY_NAME TEXT, KEY_EMAIL_ID TEXT, KEY_PIN TEXT, KEY_PIN_REQUIRED TEXT, KEY_AVATAR_NO INTEGER, KEY_PROFILE_CREATED TEXT, KEY_LAST_MODIFIED_TIME INTEGER)",
				"INSERT INTO PROFILE_DETAILS VALUES (1, 'Ann', 'ann@mail.example', '', 'N', 0, 'Y', 5)");
		// The birth date is stored as text in the form day-month-year.
		legacy("USER_DETAILS.DB",
				"CREATE TABLE USER_DETAILS (USER_ID INTEGER PRIMARY KEY, KEY_NAME TEXT, KEY_AGE INTEGER, KEY_SEX TEXT, KEY_DATE_OF_BIRTH TEXT, KEY_IS_MAIN_USER TEXT, KEY_HEIGHT_CMS INTEGER, KEY_HEIGHT_FT INTEGER, KEY_HEIGHT_INS INTEGER, KEY_WEIGHT_KGS INTEGER, KEY_WEIGHT_LBS INTEGER, KEY_WAIST_CMS INTEGER, KEY_WAIST_INS INTEGER, KEY_HIP_CMS INTEGER, KEY_HIP_INS INTEGER, KEY_ACTIVITY_LEVEL INTEGER, KEY_LAST_MODIFIED_TIME INTEGER, KEY_DELETE_FLG TEXT)",
				"INSERT INTO USER_DETAILS VALUES (1, 'Ann', 30, 'F', '12-3-1990', 'Y', 165, 5, 5, 60, 132, 70, 28, 95, 37, 2, 5, 'N')");
		// Two weight rows, both marked as not deleted, so both are expected to move.
		legacy("WEIGHT_TRACKER.DB",
				"CREATE TABLE WEIGHT_TRACKER (WEIGHT_TRACKER_ID INTEGER PRIMARY KEY, KEY_WEIGHT_KGS REAL, KEY_WEIGHT_LBS REAL, KEY_BMI REAL, KEY_FAT_MASS REAL, KEY_DATE INTEGER, KEY_DATE_1 TEXT, KEY_COMMENTS TEXT, KEY_LAST_MODIFIED_TIME INTEGER, KEY_DELETE_FLG TEXT)",
				"INSERT INTO WEIGHT_TRACKER VALUES (1, 61, 134, 22.4, 20, 1000, '', 'before', 5, 'N')",
				"INSERT INTO WEIGHT_TRACKER VALUES (2, 60, 132, 22.0, 19, 2000, '', 'after', 6, 'N')");
		// The old intake is 8 with unit 0. The test expects it to be converted when it moves.
		legacy("WATER_INTAKE.DB",
				"CREATE TABLE WATER_INTAKE (WATER_INTAKE_ID INTEGER PRIMARY KEY, KEY_WATER_INTAKE INTEGER, KEY_WATER_UNIT INTEGER, KEY_DATE TEXT, KEY_LAST_MODIFIED_TIME INTEGER)",
				"INSERT INTO WATER_INTAKE VALUES (1, 8, 0, '3/4/2020', 5)");

		// The migration is started without an intent and finishes when it is done.
		DataBaseMigrationActivity migration = Robolectric.buildActivity(DataBaseMigrationActivity.class).setup().get();
		// Sleeps 50 ms of real time between idles, up to 100 times, until the migration finishes.
		for (int i = 0; i < 100 && !migration.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals("Ann", ProfileDetailsTable.getProfile().getDisplayName());
		// The height comes from the old KEY_HEIGHT_CMS column value of 165.
		assertEquals(165, UserDetailsDao.getUserDetails().getHeight(), 0.01f);
		assertEquals(2, WeightTrackerDao.getAll().size());
		assertEquals(1, WaterTrackerDao.getAll().size());
		// The expected intake is the old value 8 multiplied by 0.236588, within a tolerance of
		// 0.001.
		assertEquals(8 * 0.236588f, WaterTrackerDao.getAll().get(0).getWaterIntake(), 0.001f);
		assertTrue(PreferenceStore.getBoolean("db_restore", false));
		assertTrue(PreferenceStore.getBoolean("user_created", false));
		// After the migration the splash is started.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test public void theOldBirthDateKeepsItsDayMonthAndYear() {
		legacy("USER_DETAILS.DB",
				"CREATE TABLE USER_DETAILS (USER_ID INTEGER PRIMARY KEY, KEY_NAME TEXT, KEY_AGE INTEGER, KEY_SEX TEXT, KEY_DATE_OF_BIRTH TEXT, KEY_IS_MAIN_USER TEXT, KEY_HEIGHT_CMS INTEGER, KEY_HEIGHT_FT INTEGER, KEY_HEIGHT_INS INTEGER, KEY_WEIGHT_KGS INTEGER, KEY_WEIGHT_LBS INTEGER, KEY_WAIST_CMS INTEGER, KEY_WAIST_INS INTEGER, KEY_HIP_CMS INTEGER, KEY_HIP_INS INTEGER, KEY_ACTIVITY_LEVEL INTEGER, KEY_LAST_MODIFIED_TIME INTEGER, KEY_DELETE_FLG TEXT)",
				"INSERT INTO USER_DETAILS VALUES (1, 'Ann', 30, 'F', '12-3-1990', 'Y', 165, 5, 5, 60, 132, 70, 28, 95, 37, 2, 5, 'N')");

		// The old database is opened through UserDetailsDb without running any migration, so only
		// the parsing of the old row is tested.
		UserDetailsDb old = new UserDetailsDb(RuntimeEnvironment.getApplication()).open();
		UserDetailsItem user = old.readUserDetails();
		old.close();

		// The calendar uses the default zone to read the stored time. Day 12, month MARCH and year
		// 1990 match the text "12-3-1990" read as day-month-year.
		Calendar born = Calendar.getInstance();
		born.setTimeInMillis(user.getDateOfBirth());
		assertEquals(12, born.get(Calendar.DAY_OF_MONTH));
		assertEquals(Calendar.MARCH, born.get(Calendar.MONTH));
		assertEquals(1990, born.get(Calendar.YEAR));
	}
}
