/*
 * Routes each launch of the app. Until "db_restore" is set, it checks the camera once and hands
 * off to the migration screen. After that, it opens the database, picks the next screen and
 * schedules reminders. navigateToNextScreen chooses between the login screen, the profile-creation
 * screen, or, for an existing user, a purchase check followed by a two-second delay before the
 * home screen. onActivityResult handles the login, backup-and-restore and validation results by
 * recording login state, seeding default reminders and the sleep alarm, and calling
 * navigateToNextScreen again.
 */
package com.obdeto.healthplus.splash;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.android.droidinfinity.commonutilities.authentication.LoginActivity;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.HealthAndFitnessApplication;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.database.migration.DataBaseMigrationActivity;
import com.obdeto.healthplus.model.ReminderItem;
import com.obdeto.healthplus.profile.BackupAndRestoreActivity;
import com.obdeto.healthplus.profile.CreateUserActivity;
import com.obdeto.healthplus.purchases.ValidatePurchasesActivity;
import com.obdeto.healthplus.receiver.ReminderRegisterReceiver;
import com.obdeto.healthplus.receiver.SleepTrackerReceiver;

import app.database.ProfileDetailsTable;
import app.database.ReminderDao;
import app.database.StepCounterDao;
import app.fitness.db.FitnessDbHelper;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import preferences.PreferenceStore;
import helpers.SleepPreferences;
import tracking.ActivityTracker;
import base.AnalyticsLogger;
import base.BaseActivity;
import exceptions.BadgeException;
import reminder.ReminderScheduler;

import java.util.ArrayList;
import java.util.Calendar;

public class SplashScreenActivity
	extends BaseActivity {


	/**
	 * These three stay null until a login result fills them, and only the profile-creation branch
	 * of navigateToNextScreen reads them.
	 */
	String emailId;
	String userName;
	Uri photoUri;

	@Override protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before initialize and setContentView so the splash layout inflates with
		// it; the default value 0 gives the light theme, and any other value gives the dark one.
		setTheme(PreferenceStore.getInt("background_color", 0) == 0 ? R.style.QuickSplashTheme : R.style.QuickSplashTheme_Dark);
		super.initialize(savedInstanceState, this);

		setContentView(R.layout.layout_splash);
		// On a fresh install the flag is still at its default false, so the migration path runs;
		// finish() keeps the splash out of the back stack.
		if (!PreferenceStore.getBoolean("db_restore", false)) {
			checkCameraAvailability();
			Intent intent = new Intent(this, DataBaseMigrationActivity.class);
			startActivity(intent);
			finish();
		}
		else {
			// The database is fetched before navigateToNextScreen, whose branches query
			// ProfileDetailsTable and StepCounterDao.
			FitnessDbHelper.getDatabase(AnalyticsLogger.getInstance());
			navigateToNextScreen();
			ReminderScheduler.scheduleReminders(this);
		}
	}


	// Records once whether the device has a back-facing camera.
	private void checkCameraAvailability() {
		try {
			// -1 means not yet checked, 1 means a back lens was found and 0 means none was found,
			// so the camera list is read at most once per stored answer.
			if (PreferenceStore.getInt("camera", -1) == -1) {
				CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
				boolean flag = true;
				try {
					String[] listOfCameras = cameraManager.getCameraIdList();
					for (String id : listOfCameras) {
						CameraCharacteristics cc = cameraManager.getCameraCharacteristics(id);
						Integer facing = cc.get(CameraCharacteristics.LENS_FACING);
						// LENS_FACING can be null, so it is checked before the unboxed comparison.
						if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
							PreferenceStore.putInt("camera", 1);
							flag = false;
							break;
						}
					}
				}
				catch (CameraAccessException e) {
					e.printStackTrace();
				}
				// flag is still true when no back lens was seen or the ID list could not be read,
				// so both cases store 0.
				if (flag) {
					PreferenceStore.putInt("camera", 0);
					AnalyticsLogger.logEvent("Camera", "Feature", "Not Available");
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void navigateToNextScreen() {
		PreferenceStore.putBoolean("sync_in_progress", false);
		// The login screen returns under request 7001, and its "log_in_type" extra picks the
		// follow-up in onActivityResult.
		if (!PreferenceStore.getBoolean("log_in_visited", false)) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("app_icon", R.drawable.ic_app_icon);
			intent.putExtra("allow_skip", true);
			startActivityForResult(intent, 7001);
		}
		else if (PreferenceStore.getBoolean("user_created", false) && ProfileDetailsTable.getProfile() != null) {
			try {
				// The step counter is hidden when there are no step records; if the query fails,
				// the preference is left unchanged.
				if (StepCounterDao.getAll().size() == 0) {
					PreferenceStore.putBoolean("show_step_counter", false);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// On false the validation screen is already open, and its 7005 result re-enters this
			// method.
			if (shouldValidatePurchases()) {
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				ReminderRegisterReceiver.scheduleDateChangeAlarm(this, alarmManager);
				openHomeAfterDelay();
			}
		}
		else {
			Intent intent = new Intent(this, CreateUserActivity.class);
			// Clearing the task means Back from profile creation cannot return to the splash or
			// login screens.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// The email is forwarded with a non-blank name, or alone when it is non-blank. Login
			// types 1 and 3 set userName to "", so only a non-blank email is passed for them.
			if (!TextViewUtils.isBlank(userName)) {
				intent.putExtra("user_name", userName);
				intent.putExtra("email_id", emailId);
			}
			else if (!TextViewUtils.isBlank(emailId)) {
				intent.putExtra("email_id", emailId);
			}
			if (photoUri != null) {
				intent.putExtra("photo_uri", photoUri);
			}
			startActivity(intent);
			finish();
		}
	}


	private void openHomeAfterDelay() {
		// The timer runs 2000 ms with 1000 ms ticks; only onFinish acts, so this is a two-second
		// delay before home.
		CountDownTimer countDownTimer = new CountDownTimer(2 * 1000, 1000) {
			@Override public void onTick(long l) { }


			@Override public void onFinish() {
				// With tracking on, home opens only once the application's trackActivity callback
				// reports onReady; otherwise it opens at once.
				if (AnalyticsLogger.trackingEnabled) {
					((HealthAndFitnessApplication) AnalyticsLogger.getInstance()).trackActivity(SplashScreenActivity.this, new ActivityTracker.Callback() {
						@Override public void onReady() {
							Intent intent = new Intent(SplashScreenActivity.this, HealthAndFitnessActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							finish();
						}
					});
				}
				else {
					Intent intent = new Intent(SplashScreenActivity.this, HealthAndFitnessActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
			}
		};
		countDownTimer.start();
	}


	/**
	 * Turns on sleep tracking in "SLEEP_PREFERENCES" and sets a daily RTC_WAKEUP alarm at 20:00
	 * today; if 20:00 has already passed, AlarmManager fires the first alarm right away.
	 */
	private void scheduleSleepTracker() {
		SharedPreferences sharedPreferences = getSharedPreferences("SLEEP_PREFERENCES", Context.MODE_PRIVATE);
		SleepPreferences sleepPreferences = new SleepPreferences(sharedPreferences);
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(System.currentTimeMillis());
		instance.set(Calendar.HOUR_OF_DAY, 20);
		instance.set(Calendar.MINUTE, 0);
		instance.set(Calendar.SECOND, 0);
		instance.set(Calendar.MILLISECOND, 0);
		sleepPreferences.setEnabled(true);
		Intent intent = new Intent(getBaseActivity(), SleepTrackerReceiver.class);
		intent.setPackage(getBaseActivity().getPackageName());
		// The same request code and intent yield the same PendingIntent on each call, so the
		// cancel below removes the earlier alarm and only one daily alarm stays set.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseActivity(), R.string.title_sleep, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, instance.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}


	// Returns false when the purchase validation screen was started instead of continuing.
	private boolean shouldValidatePurchases() {
		// Validation can only be shown on Monday or Thursday; on every other day "app_value_3" is
		// cleared and launch goes on. Example: on a Monday with "app_value_1" true, "app_value_2"
		// and "app_value_3" false and "free_pro_access" ten days old, all checks fail and the
		// validation screen opens.
		if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY
			&& Calendar.getInstance().get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY) {
			PreferenceStore.putBoolean("app_value_3", false);
			return true;
		}
		if (!PreferenceStore.getBoolean("app_value_1", false)) {
			return true;
		}
		if (PreferenceStore.getBoolean("app_value_2", false)) {
			return true;
		}
		if (PreferenceStore.getBoolean("app_value_3", false)) {
			return true;
		}
		// markUserCreated sets "free_pro_access" to now, so for seven days after that (say three
		// days in, 3 < 7) validation is skipped.
		if (DateTimeUtils.daysSince(PreferenceStore.getLong("free_pro_access", -1)) < 7) {
			return true;
		}
		Intent intent = new Intent(getBaseActivity(), ValidatePurchasesActivity.class);
		startActivityForResult(intent, 7005);
		return false;
	}


	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 7005 is handled before the result-code check, so any validation outcome resumes
		// navigation.
		if (requestCode == 7005) {
			navigateToNextScreen();
			return;
		}
		if (requestCode == 7002 && resultCode == 1) {
			scheduleSleepTracker();
			createDefaultReminders();
			AnalyticsLogger.logEvent("Sign_Up", "Authentication", "password");
			navigateToNextScreen();
			ReminderScheduler.scheduleReminders(this);
		}
		// Apart from 7005, every result code other than RESULT_OK finishes the splash here,
		// including a cancelled login.
		if (resultCode != Activity.RESULT_OK) {
			finish();
			return;
		}
		if (requestCode == 7001) {
			// Types 0 and 2 go through backup-and-restore (7002 and 7003), type 1 goes on with the
			// returned email, and type 3 continues without an account and seeds the defaults
			// itself.
			if (data.getIntExtra("log_in_type", -1) == 0) {
				PreferenceStore.putBoolean("user_logged_in", true);
				PreferenceStore.putInt("user_log_in_type", 0);
				Intent intent = new Intent(this, BackupAndRestoreActivity.class);
				intent.putExtra("sync_type", 1);
				startActivityForResult(intent, 7002);
			}
			else if (data.getIntExtra("log_in_type", -1) == 1) {
				PreferenceStore.putBoolean("user_logged_in", true);
				PreferenceStore.putInt("user_log_in_type", 1);
				userName = "";
				emailId = data.getStringExtra("email_id");
				navigateToNextScreen();
			}
			else if (data.getIntExtra("log_in_type", -1) == 3) {
				PreferenceStore.putInt("user_log_in_type", 3);
				userName = "";
				emailId = "";
				scheduleSleepTracker();
				createDefaultReminders();
				AnalyticsLogger.logEvent("Skipped", "Authentication", "");
				navigateToNextScreen();
				ReminderScheduler.scheduleReminders(this);
			}
			else if (data.getIntExtra("log_in_type", -1) == 2) {
				PreferenceStore.putBoolean("user_logged_in", true);
				PreferenceStore.putInt("user_log_in_type", 2);
				Intent intent = new Intent(this, BackupAndRestoreActivity.class);
				intent.putExtra("sync_type", 2);
				// The whole login result is forwarded so the 7003 result can hand it back as
				// "intent_item".
				intent.putExtra("intent_item", data);
				startActivityForResult(intent, 7003);
			}
			else {
				AnalyticsLogger.logException(new BadgeException("Error occurred while logging in."));
			}
		}
		if (requestCode == 7004) {
			PreferenceStore.putLong("app_value_7", System.currentTimeMillis());
			scheduleSleepTracker();
			createDefaultReminders();
			AnalyticsLogger.logEvent("Sign_Up", "Authentication", "password");
			navigateToNextScreen();
			ReminderScheduler.scheduleReminders(this);
		}
		// markUserCreated runs first so the "user_created" check in navigateToNextScreen can lead
		// to the home path.
		if (requestCode == 7002) {
			markUserCreated();
			scheduleSleepTracker();
			AnalyticsLogger.logEvent("Log_In", "Authentication", "password");
			navigateToNextScreen();
			ReminderScheduler.scheduleReminders(this);
		}
		if (requestCode == 7003) {
			scheduleSleepTracker();
			PreferenceStore.putLong("app_value_7", System.currentTimeMillis());
			// Sync type 0 counts as a sign-up, and the forwarded login data fills the fields used
			// by profile creation; any other value counts as a login of an existing user.
			if (data.getIntExtra("sync_type", 0) == 0) {
				Intent item = data.getParcelableExtra("intent_item");
				userName = item.getStringExtra("user_name");
				emailId = item.getStringExtra("email_id");
				photoUri = item.getParcelableExtra("photo_uri");
				createDefaultReminders();
				AnalyticsLogger.logEvent("Sign_Up", "Authentication", "google.com");
			}
			else {
				markUserCreated();
				AnalyticsLogger.logEvent("Log_In", "Authentication", "google.com");
			}
			ReminderScheduler.scheduleReminders(this);
			navigateToNextScreen();
		}
	}


	/**
	 * Each reminder type is seeded only when it has no rows, so calling this after every sign-up
	 * path adds no duplicates.
	 */
	private void createDefaultReminders() {
		if (ReminderDao.getRemindersByType(ReminderItem.REMINDER_TYPE_WATER).size() == 0) {
			// One reminder every hour from 9:00 to 21:00.
			ArrayList<ReminderItem> remindersList = new ArrayList<>();
			int typeId = 0;
			// The loop covers hours 9 through 21, which makes 13 reminders with type IDs 0 through
			// 12.
			for (int i = 9; i < 22; i += 1) {
				ReminderItem reminderItem = new ReminderItem();
				reminderItem.setReminderType(ReminderItem.REMINDER_TYPE_WATER);
				reminderItem.setHour(i);
				reminderItem.setReminderTypeId(typeId);
				reminderItem.setMinute(0);
				reminderItem.setReminderAction(ReminderItem.NO_ACTION);
				remindersList.add(reminderItem);
				typeId++;
			}
			ReminderDao.deleteByType(ReminderItem.REMINDER_TYPE_WATER, -1);
			ReminderDao.insertReminders(remindersList);
		}
		if (ReminderDao.getRemindersByType(ReminderItem.REMINDER_TYPE_WEIGHT).size() == 0) {
			ReminderItem reminderItem = new ReminderItem();
			reminderItem.setReminderType(ReminderItem.REMINDER_TYPE_WEIGHT);
			reminderItem.setHour(12);
			reminderItem.setReminderTypeId(1);
			reminderItem.setMinute(30);
			// The seven-entry array sets only entries 0 and 3, so the reminder is due at 12:30 on
			// those two days.
			reminderItem.setRepeatingDays(new boolean[] { true, false, false, true, false, false, false });
			reminderItem.setReminderAction(ReminderItem.NO_ACTION);
			ReminderDao.deleteByType(ReminderItem.REMINDER_TYPE_WEIGHT, -1);
			ReminderDao.insertReminder(reminderItem);
		}
	}


	/**
	 * Marks the account as set up so the next navigateToNextScreen can reach home, and starts the
	 * seven-day "free_pro_access" window read by shouldValidatePurchases.
	 */
	private void markUserCreated() {
		PreferenceStore.putBoolean("user_created", true);
		PreferenceStore.putBoolean("full_user_created",true);
		PreferenceStore.putBoolean("common_value_5", false);
		PreferenceStore.putBoolean("comment_feature_skipped", true);
		PreferenceStore.putLong("app_value_7", System.currentTimeMillis());
		PreferenceStore.putLong("free_pro_access", System.currentTimeMillis());
		PreferenceStore.putBoolean("app_value_3", false);
	}
}
