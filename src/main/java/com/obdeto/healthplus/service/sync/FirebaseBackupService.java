/*
 * Backs up the signed-in user's local records to the Firebase Realtime Database under users/<uid>.
 * Before the profile and diary records are written, their pictures are uploaded to Firebase
 * Storage so that download URLs can replace local paths. onStartCommand checks the intent, the
 * signed-in user and the network. It then either schedules a FirebaseSyncJobService job and stops,
 * or assigns userRef and runs SyncTask. SyncTask calls the sync methods in a fixed order on a
 * background thread, each overwriting one child node, then waits on a listener for the user node
 * before recording the finish and stopping.
 */
package com.obdeto.healthplus.service.sync;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.PillTrackerItem;
import com.obdeto.healthplus.model.ProfileDetailsItem;
import com.obdeto.healthplus.model.ReminderItem;
import com.obdeto.healthplus.model.UserDetailsItem;
import com.obdeto.healthplus.model.sub_model.ChallengesModel;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import app.database.ActivityDao;
import app.database.CreatedFoodDao;
import app.database.CustomTagDao;
import app.database.DiaryFoodTable;
import app.database.DiaryMealTable;
import app.database.GoalsTable;
import app.database.HeartRateTable;
import app.database.NotesTable;
import app.database.PillCourseReminderTable;
import app.database.PillTrackerTable;
import app.database.ProfileDetailsTable;
import app.database.ReminderDao;
import app.database.RouteActivityDao;
import app.database.SleepDao;
import app.database.StepCounterDao;
import app.database.UserDetailsDao;
import app.database.WaterTrackerDao;
import app.database.WeightTrackerDao;

import app.fitness.db.FitnessDbHelper;

import app.notification.NotificationHelper;

import app.util.ImageUtils;
import app.util.NetworkUtils;
import app.util.TextViewUtils;

import preferences.PreferenceStore;

import base.AnalyticsLogger;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs in the foreground for the length of one backup; onCreate posts the notification before any
 * start command is handled.
 */
public class FirebaseBackupService extends Service {
    /**
     * Reassigned on every start; the upload methods read the current user's uid from it to build
     * Storage paths.
     */
    FirebaseAuth auth;
    /**
     * Points at users/<uid>; it is assigned only after all start checks pass and before SyncTask
     * is launched, and every sync method and the listener depend on that order.
     */
    DatabaseReference userRef;

    /**
     * Runs the sync off the main thread because every Tasks.await in the sync methods blocks, and
     * Tasks.await refuses to run on the main thread.
     */
    private class SyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // Each setValue replaces the whole child node, so rows deleted locally also vanish
            // from the backup. An exception in any step skips every later step and stops the
            // service without attaching the listener below.
            try {
                syncProfileDetails();
                syncUserDetails();
                syncWeightTracker();
                syncFoodDiary();
                syncCreatedFood();
                syncMeals();
                syncWaterIntake();
                syncSleep();
                syncHeartRate();
                syncPillTracker();
                syncChallenges();
                syncGoals();
                syncActivity();
                syncStepCounter();
                syncRouteActivity();
                syncReminders();
                syncNotes();
                syncCustomTags();
            } catch (Exception e) {
                e.printStackTrace();
                stopForeground(true);
                stopSelf();
                return null;
            }
            // The listener is first called with the node's current contents, after the writes
            // above have been queued; a non-null snapshot is taken to mean the user node holds the
            // backup.
            userRef.addValueEventListener(new ValueEventListener() {
                @Override
                public synchronized void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A null value means the node is still empty, so the service keeps running and
                    // waits for the next change.
                    if (snapshot.getValue() != null) {
                        // Stores the finish time under "app_value_7" and clears the in-progress
                        // flag before the service stops.
                        PreferenceStore.putLong("app_value_7", System.currentTimeMillis());
                        PreferenceStore.putBoolean("sync_in_progress", false);
                        // Removed so that later changes to the user node don't call this method
                        // again once the service has stopped.
                        userRef.removeEventListener(this);
                        stopForeground(true);
                        stopSelf();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // A cancelled read stops the service without storing a finish time; in that
                    // case only onDestroy clears "sync_in_progress".
                    stopForeground(true);
                    stopSelf();
                }
            });
            // The result is unused; stopping happens from the listener, or above when a step fails.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }
    }

    /**
     * Writes the profile record to PROFILE_DETAILS, first replacing a local picture path with a
     * Storage download URL when one can be obtained. The upload tries the original file and falls
     * back to compressed bytes. The object name is fixed, so each backup overwrites the previous
     * picture. If both uploads fail, or the URL lookup fails, the record is written with its local
     * path unchanged.
     */
    private void syncProfileDetails() {
        ProfileDetailsItem profileDetails = ProfileDetailsTable.getProfile();
        if (!TextViewUtils.isBlank(profileDetails.getProfilePicture())) {
            StorageReference profileStorage = FirebaseStorage.getInstance().getReference().child("users").child(auth.getCurrentUser().getUid()).child("profile").child("profile_pic");
            // the download URL is only read once one of the uploads went through
            boolean uploaded = true;
            try {
                File image = new File(profileDetails.getProfilePicture());
                Log.e(getClass().getSimpleName(), image.getAbsolutePath());
                Tasks.await(profileStorage.putFile(Uri.fromFile(image)));
            } catch (Exception e) {
                try {
                    // Reached only when the file upload throws; the same path is passed to
                    // ImageUtils.compressImage and the result is sent as raw bytes instead.
                    byte[] compressedImage = ImageUtils.compressImage(profileDetails.getProfilePicture(), 0);
                    Tasks.await(profileStorage.putBytes(compressedImage));
                } catch (Exception ee) {
                    ee.printStackTrace();
                    uploaded = false;
                }
            }
            if (uploaded) {
                try {
                    Uri fileUri = Tasks.await(profileStorage.getDownloadUrl());
                    profileDetails.setProfilePicture(fileUri.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The record is written in both branches, so the profile is backed up even when there
            // is no picture or no URL could be obtained.
            userRef.child("PROFILE_DETAILS").setValue(profileDetails);
        } else {
            userRef.child("PROFILE_DETAILS").setValue(profileDetails);
        }
    }

    private void syncWaterIntake() {
        // Each of these simple syncs reads the whole table and writes the returned list as it is;
        // Firebase stores a list as children keyed 0, 1, 2 in list order.
        ArrayList waterTrackerItems = WaterTrackerDao.getAll();
        userRef.child("WATER_INTAKE").setValue(waterTrackerItems);
    }

    private void syncWeightTracker() {
        ArrayList weightTrackerItems = WeightTrackerDao.getAll();
        userRef.child("WEIGHT_TRACKER").setValue(weightTrackerItems);
    }

    private void syncSleep() {
        ArrayList sleepItems = SleepDao.getAll();
        userRef.child("SLEEP").setValue(sleepItems);
    }

    private void syncMeals() {
        ArrayList mealItems = DiaryMealTable.getAll();
        userRef.child("MEALS").setValue(mealItems);
    }

    private void syncStepCounter() {
        ArrayList stepCounterItems = StepCounterDao.getAll();
        userRef.child("STEP_COUNTER").setValue(stepCounterItems);
    }

    private void syncCustomTags() {
        ArrayList customTagItems = CustomTagDao.getAll();
        userRef.child("CUSTOM_TAGS").setValue(customTagItems);
    }

    private void syncRouteActivity() {
        ArrayList routeActivityItems = RouteActivityDao.getAll();
        userRef.child("ROUTE_ACTIVITY").setValue(routeActivityItems);
    }

    private void syncHeartRate() {
        ArrayList heartRateItems = HeartRateTable.getAll();
        userRef.child("HEART_RATE").setValue(heartRateItems);
    }

    private void syncUserDetails() {
        UserDetailsItem userDetails = UserDetailsDao.getUserDetails();
        userRef.child("USER_DETAILS").setValue(userDetails);
    }

    /**
     * Pill entries are written with repeating days set to null, so no repeating-days value is
     * stored for them; course reminders go to their own node unchanged.
     */
    private void syncPillTracker() {
        ArrayList<PillTrackerItem> pillTrackerItems = PillTrackerTable.getAll();
        ArrayList pillCourseItem = PillCourseReminderTable.getAll();
        for (PillTrackerItem pillTrackerItem : pillTrackerItems) {
            // This changes the item objects inside the list returned by getAll.
            pillTrackerItem.setRepeatingDays(null);
        }
        userRef.child("PILL_TRACKER").setValue(pillTrackerItems);
        userRef.child("PILL_COURSE_REMINDER").setValue(pillCourseItem);
    }

    /**
     * Writes every reminder except those of REMINDER_TYPE_PILL to REMINDER. Example: three
     * reminders, one of them a pill reminder, produce a two-element list stored at indices 0 and
     * 1.
     */
    private void syncReminders() {
        ArrayList<ReminderItem> reminderItems = ReminderDao.getAllReminders();
        ArrayList<ReminderItem> remindergs = new ArrayList<>();
        for (ReminderItem reminderItem : reminderItems) {
            // Cleared on every item, including the pill reminders that are then skipped.
            reminderItem.setRepeatingDays(null);
            if (reminderItem.getReminderType() != ReminderItem.REMINDER_TYPE_PILL) {
                remindergs.add(reminderItem);
            }
        }
        userRef.child("REMINDER").setValue(remindergs);
    }

    private void syncNotes() {
        ArrayList reminderItems = NotesTable.getAll();
        userRef.child("NOTES").setValue(reminderItems);
    }

    private void syncActivity() {
        ArrayList activityItems = ActivityDao.getAllActivities();
        userRef.child("ACTIVITY").setValue(activityItems);
    }

    /**
     * Builds one ChallengesModel for each of challenge types 2, 3, 4 and 5 from preferences keyed
     * challenge_<type>_…, with the current level defaulting to 1 and all counters to 0. The four
     * models are written as a list at indices 0 to 3. A further challenge type is only backed up
     * if a block is added here.
     */
    private void syncChallenges() {
        ArrayList<ChallengesModel> data = new ArrayList<>();
        ChallengesModel item;
        item = new ChallengesModel();
        item.setChallengeType(2);
        item.setCurrentLevel(PreferenceStore.getInt("challenge_2_level", 1));
        item.setLevel1Day(PreferenceStore.getInt("challenge_2_level_1_day", 0));
        item.setLevel2Day(PreferenceStore.getInt("challenge_2_level_2_day", 0));
        item.setLevel3Day(PreferenceStore.getInt("challenge_2_level_3_day", 0));
        item.setTotalValue(PreferenceStore.getInt("challenge_2_value", 0));
        item.setTotalCalories(PreferenceStore.getInt("challenge_2_calories", 0));
        item.setTotalDuration(PreferenceStore.getLong("challenge_2_duration", 0));
        data.add(item);
        item = new ChallengesModel();
        item.setChallengeType(3);
        item.setCurrentLevel(PreferenceStore.getInt("challenge_3_level", 1));
        item.setLevel1Day(PreferenceStore.getInt("challenge_3_level_1_day", 0));
        item.setLevel2Day(PreferenceStore.getInt("challenge_3_level_2_day", 0));
        item.setLevel3Day(PreferenceStore.getInt("challenge_3_level_3_day", 0));
        item.setTotalValue(PreferenceStore.getInt("challenge_3_value", 0));
        item.setTotalCalories(PreferenceStore.getInt("challenge_3_calories", 0));
        item.setTotalDuration(PreferenceStore.getLong("challenge_3_duration", 0));
        data.add(item);
        item = new ChallengesModel();
        item.setChallengeType(4);
        item.setCurrentLevel(PreferenceStore.getInt("challenge_4_level", 1));
        item.setLevel1Day(PreferenceStore.getInt("challenge_4_level_1_day", 0));
        item.setLevel2Day(PreferenceStore.getInt("challenge_4_level_2_day", 0));
        item.setLevel3Day(PreferenceStore.getInt("challenge_4_level_3_day", 0));
        item.setTotalValue(PreferenceStore.getInt("challenge_4_value", 0));
        item.setTotalCalories(PreferenceStore.getInt("challenge_4_calories", 0));
        item.setTotalDuration(PreferenceStore.getLong("challenge_4_duration", 0));
        data.add(item);
        item = new ChallengesModel();
        item.setChallengeType(5);
        item.setCurrentLevel(PreferenceStore.getInt("challenge_5_level", 1));
        item.setLevel1Day(PreferenceStore.getInt("challenge_5_level_1_day", 0));
        item.setLevel2Day(PreferenceStore.getInt("challenge_5_level_2_day", 0));
        item.setLevel3Day(PreferenceStore.getInt("challenge_5_level_3_day", 0));
        item.setTotalValue(PreferenceStore.getInt("challenge_5_value", 0));
        item.setTotalCalories(PreferenceStore.getInt("challenge_5_calories", 0));
        item.setTotalDuration(PreferenceStore.getLong("challenge_5_duration", 0));
        data.add(item);
        userRef.child("CHALLENGES").setValue(data);
    }

    private void syncCreatedFood() {
        ArrayList foodItems = CreatedFoodDao.getAllCreatedFoods();
        userRef.child("CREATED_FOOD").setValue(foodItems);
    }

    private void syncFoodDiary() {
        ArrayList<DiaryFoodItem> diaryItems = DiaryFoodTable.getAll();
        for (DiaryFoodItem t : diaryItems) {
            if (!TextViewUtils.isBlank(t.getFoodPhoto())) {
                File imageFile = new File(t.getFoodPhoto());
                StorageReference foodStorage = FirebaseStorage.getInstance().getReference().child("users").child(auth.getCurrentUser().getUid()).child("foods").child(imageFile.getName());
                try {
                    // Blocks until the upload completes, so the download URL is requested only for
                    // an object that exists.
                    Tasks.await(foodStorage.putFile(Uri.fromFile(imageFile)));
                    Uri fileUri = Tasks.await(foodStorage.getDownloadUrl());
                    t.setFoodPhoto(fileUri.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        userRef.child("FOOD_DIARY").setValue(diaryItems);
    }

    private void syncGoals() {
        ArrayList goalsItems = GoalsTable.getAll();
        userRef.child("GOALS").setValue(goalsItems);
    }

    /**
     * Goes foreground here because a service started with startForegroundService must call
     * startForeground soon after it starts, whatever onStartCommand later decides.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        showForegroundNotification();
    }

    /**
     * Posts an ongoing minimum-priority notification and promotes the service to the foreground;
     * the string resource id doubles as the notification id.
     */
    private void showForegroundNotification() {
        try {
            NotificationCompat.Builder builder = NotificationHelper.buildNotification(this, null,
                    R.string.label_enable_auto_sync,
                    R.drawable.ic_sync,
                    NotificationCompat.PRIORITY_MIN, "ongoing",
                    getString(R.string.label_back_up_now), getString(R.string.info_processing), "");

            builder.setOngoing(true);
            builder.setOnlyAlertOnce(true);
            // From Android 14 a foreground service must state its type when starting, here data
            // sync.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                startForeground(R.string.label_enable_auto_sync, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            }else {
                startForeground(R.string.label_enable_auto_sync, builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Schedules a FirebaseSyncJobService run for when the network condition is met; because the
     * job id is fixed, a new call replaces any job still pending. The job waits for an unmetered
     * network when wifi is true or the "app_value_6" flag is true or unset, and for any network
     * only when both are false. Example: an auto sync with no connection passes false; with the
     * flag unset, the job still waits for an unmetered network.
     */
    private void scheduleJob(boolean wifi) {
        int type = JobInfo.NETWORK_TYPE_ANY;
        if (wifi) {
            type = JobInfo.NETWORK_TYPE_UNMETERED;
        } else if (PreferenceStore.getBoolean("app_value_6", true)) {
            type = JobInfo.NETWORK_TYPE_UNMETERED;
        }
        ComponentName serviceName = new ComponentName(this, FirebaseSyncJobService.class);
        JobInfo syncSchedule = new JobInfo.Builder(R.string.label_wifi_only_sync, serviceName).setRequiredNetworkType(type).build();
        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        scheduler.schedule(syncSchedule);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, which ends the service here without syncing.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(null, flags, startId);
        }

        // Taken from the root on every start so the users/<uid> path below is applied once, not
        // stacked on a previous start's path.
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();

        // With nobody signed in there is no uid to back up under, so the service stops.
        if (auth.getCurrentUser() == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        // 0 when the extra is absent; getIntExtra gives -1 when the extra exists but is not an
        // int.
        int jobType = 0;
        if (intent.hasExtra("intent_type")) {
            jobType = intent.getIntExtra("intent_type", -1);
        }
        // Only type 1000 is checked for a connection here; FirebaseSyncJobService sends 1001, so
        // its starts go straight to the Wi-Fi check.
        if (jobType == 1000) {
            AnalyticsLogger.logEvent("Background_Sync", "Backup", "Auto_Sync");
            if (!NetworkUtils.isNetworkConnected()) {
                scheduleJob(false);
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }
        }

        // Defaults to true, so a start without this extra still follows the stored "app_value_6"
        // flag.
        boolean wifiOnly = intent.getBooleanExtra("wifi_only_sync", true);
        if (wifiOnly) {// sync at wifi only
            if (PreferenceStore.getBoolean("app_value_6", true)) {
                // A missing Wi-Fi connection defers the sync to a job only when both the extra and
                // the stored flag are true.
                if (!NetworkUtils.isWifiConnected()) {
                    scheduleJob(true);
                    stopSelf();
                    return super.onStartCommand(intent, flags, startId);
                }
            }
        }

        PreferenceStore.putBoolean("sync_in_progress", true);

        String userId = auth.getCurrentUser().getUid();
        // Built from the account signed in at this start; SyncTask and the listener use it from
        // here on.
        userRef = rootRef.child("users").child(userId);

        FitnessDbHelper.getDatabase(AnalyticsLogger.getContext());
        new FirebaseBackupService.SyncTask().execute();
        // Sticky, so the system may recreate the service after its process is killed; such a
        // restart reaches the null-intent check above.
        return START_STICKY;
    }

    /**
     * Clears the flag on every stop, including the early returns in onStartCommand and a failed
     * sync step.
     */
    @Override
    public void onDestroy() {
        PreferenceStore.putBoolean("sync_in_progress", false);
        super.onDestroy();
    }
}
