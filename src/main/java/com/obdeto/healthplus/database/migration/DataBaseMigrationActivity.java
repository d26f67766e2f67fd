/*
 * Full-screen activity that moves stored data from the older app.db classes into the newer
 * app.database tables on a background thread, then opens the splash screen. Profile and user
 * details go first as one step; if that step fails, nothing else is moved, a new-install event is
 * logged, and the flow still continues to the splash screen. Each later table moves in its own try
 * block, so one failure does not stop the rest. onPostExecute records the outcome in preferences
 * before leaving.
 */
package com.obdeto.healthplus.database.migration;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import base.AnalyticsLogger;
import base.BaseActivity;

import com.android.droidinfinity.commonutilities.widgets.progress.ProgressView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ProfileDetailsItem;
import com.obdeto.healthplus.model.UserDetailsItem;
import com.obdeto.healthplus.splash.SplashScreenActivity;

import java.util.ArrayList;

import app.db.ActivityDao;
import app.db.CreatedFoodDao;
import app.db.DiaryFoodDao;
import app.db.HeartRateDao;
import app.db.NotesDao;
import app.db.ProfileDao;
import app.db.SleepDao;
import app.db.UserDetailsDb;
import app.db.WaterIntakeDb;
import app.db.WeightTrackerDb;

import preferences.PreferenceStore;

import app.fitness.db.FitnessDbHelper;

import app.database.DiaryFoodTable;
import app.database.HeartRateTable;
import app.database.NotesTable;
import app.database.ProfileDetailsTable;
import app.database.UserDetailsDao;
import app.database.WaterTrackerDao;
import app.database.WeightTrackerDao;

import app.util2.UnitConverter;

public class DataBaseMigrationActivity extends BaseActivity {

	ProgressView progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initialize(savedInstanceState, this);
		setContentView(R.layout.layout_database_migration);
		progressView = (ProgressView) findViewById(R.id.progress_view);
		// Only a fresh creation starts the task, so a recreated activity does not run a second
		// migration.
		if (savedInstanceState == null) {
			new DataBaseMigrationActivity.MigrationTask().execute();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Posting defers show until the view's queue runs, after it is attached.
		progressView.post(
				new Runnable() {
					@Override
					public void run() {
						progressView.show();
					}
				}
		);
	}

	/**
	 * Empty on purpose: the user cannot back out while the migration runs.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Gives the inner task the outer activity instance as a context.
	 */
	private DataBaseMigrationActivity getActivity() {
		return this;
	}

	// Copies every table of the old database into the new tables, dropping the old ones.
	private class MigrationTask extends AsyncTask<Void, Integer, Boolean> {

		/**
		 * True only when both profile and user details moved; onProgressUpdate and onPostExecute
		 * read it instead of the returned value.
		 */
		boolean         migrationSucceeded = false;
		UserDetailsItem userDetailsItem;

		protected Boolean doInBackground(Void... params) {

			// Declared outside the try so the catch can close it.
			ProfileDao profileDao = null;
			try {

				profileDao = new ProfileDao(getActivity()).open();
				ProfileDetailsItem profileDetailsItem = profileDao.getProfile();
				// Clearing first leaves the new table holding exactly the old profile; the old
				// table is dropped only after the insert returns.
				ProfileDetailsTable.deleteAll();
				ProfileDetailsTable.insert(profileDetailsItem);
				profileDao.dropTable();
				profileDao.close();
				// Nulled after closing so the catch will not close it a second time.
				profileDao = null;


				UserDetailsDb userDetailsDb = new UserDetailsDb(getActivity()).open();
				userDetailsItem = userDetailsDb.readUserDetails();
				UserDetailsDao.deleteAll();
				UserDetailsDao.insert(userDetailsItem);
				userDetailsDb.dropTable();
				userDetailsDb.close();

				migrationSucceeded = true;
				// Makes onProgressUpdate reveal the migration views.
				publishProgress(1);
			} catch (Exception e) {
				e.printStackTrace();
				if (profileDao != null) {
					profileDao.close();
				}
				migrationSucceeded = false;
				// A failed core step is treated as a new install, and onPostExecute still runs
				// with the flag false.
				AnalyticsLogger.logEvent("Application_Installed", "Application", "New");
				return false;
			}

			try {
				// Falls back to a height of 100 when no user details were read; readWeightEntries
				// receives it.
				float height = (userDetailsItem == null ? 100 : userDetailsItem.getHeight());
				WeightTrackerDb weightTrackerDb = new WeightTrackerDb(getActivity()).open();
				ArrayList weightTrackerList = weightTrackerDb
						.readWeightEntries(height);

				// Each block below keeps the same order: read old, clear new, insert, drop old,
				// close. If the insert throws, dropTable is never reached and the old table stays.
				WeightTrackerDao.deleteAll();
				WeightTrackerDao.insertAll(weightTrackerList);
				weightTrackerDb.dropTable();
				weightTrackerDb.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Without user details the target is 2. Otherwise, if kgToLb gives 160, the
				// target is 160 × 0.236588 / 16 = 2.36588.
				float dailyWater = (userDetailsItem == null ?
						2 :
						UnitConverter.kgToLb(
								userDetailsItem.getWeight()
						) * 0.236588f / 16f);

				WaterIntakeDb waterIntakeDb = new WaterIntakeDb(getActivity()).open();
				ArrayList waterTrackerItemArrayList = waterIntakeDb
						.readWaterIntakes(dailyWater);
				WaterTrackerDao.deleteAll();
				WaterTrackerDao.insertAll(waterTrackerItemArrayList);
				waterIntakeDb.dropTable();
				waterIntakeDb.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				SleepDao sleepDao = new SleepDao(getActivity()).open();
				ArrayList sleepItemArrayList = sleepDao.getSleepRecords();
				app.database.SleepDao.deleteAll();
				app.database.SleepDao.insertAll(sleepItemArrayList);
				sleepDao.dropTable();
				sleepDao.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				ActivityDao activityDao = new ActivityDao(getActivity()).open();
				ArrayList activities = activityDao.getActivities();
				app.database.ActivityDao.deleteAll();
				app.database.ActivityDao.saveAll(activities);
				activityDao.dropTable();
				activityDao.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				DiaryFoodDao diaryFoodDao = new DiaryFoodDao(getActivity()).open();
				ArrayList diaryFoodItems = diaryFoodDao.getDiaryFoods();
				DiaryFoodTable.deleteAll();
				DiaryFoodTable.insertAll(diaryFoodItems);
				diaryFoodDao.dropTable();
				diaryFoodDao.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				HeartRateDao heartRateDao = new HeartRateDao(getActivity()).open();
				ArrayList heartRateItems = heartRateDao.getHeartRates();
				HeartRateTable.deleteAll();
				HeartRateTable.insertAll(heartRateItems);
				heartRateDao.dropTable();
				heartRateDao.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				CreatedFoodDao createdFoodDao = new CreatedFoodDao(getActivity()).open();
				ArrayList createdFoods = createdFoodDao.getCreatedFoods();
				app.database.CreatedFoodDao.deleteAllCreatedFoods();
				app.database.CreatedFoodDao.saveAllCreatedFoods(createdFoods);
				createdFoodDao.dropTable();
				createdFoodDao.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				NotesDao notesDao = new NotesDao(getActivity()).open();
				ArrayList notes = notesDao.getNotes();
				NotesTable.deleteAll();
				NotesTable.insertAll(notes);
				notesDao.dropTable();
				notesDao.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// onPostExecute ignores this null result and relies on migrationSucceeded.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the new database is obtained before
			// any table is copied.
			FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			// Set whatever the outcome, while the user flags below are set only after a successful
			// core step.
			PreferenceStore.putBoolean("db_restore", true);
			if (migrationSucceeded) {
				PreferenceStore.putBoolean("user_created", true);
				PreferenceStore.putBoolean("full_user_created", true);
				PreferenceStore.putBoolean("log_in_visited", true);
			}

			progressView.hide();
			Intent intent=new Intent(getActivity(), SplashScreenActivity.class);
			startActivity(intent);
			// Finishing removes this screen, so the splash screen does not lead back to it.
			finish();

		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// The container, title and label appear only after a successful core step.
			if (migrationSucceeded && getActivity() != null) {
				progressView.show();
				findViewById(R.id.container1)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.title)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.label)
						.setVisibility(View.VISIBLE);

			}
		}

	}

}
