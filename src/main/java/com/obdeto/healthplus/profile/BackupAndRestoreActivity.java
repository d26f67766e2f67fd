/*
 * Restores a signed-in user's data from the Firebase Realtime Database node users/<uid> into local
 * tables and preferences, or checks whether such a backup exists, then finishes with a result for
 * the caller. onCreate calls initializeData, which waits for network through connectivityReceiver,
 * falls back to the splash screen, or after a 500 ms delay calls restoreFromCloud (sync_type 1) or
 * checkCloudData. A snapshot that arrives goes to RestoreTask, whose worker thread runs
 * restoreProfileDetails and then restoreAll, which calls the section restorers in a fixed order.
 * The RestoreCallback is posted to the main thread; it hides the progress view, clears the
 * "sync_in_progress" preference and sets the result. The databaseReference field, the timeout flag
 * and that preference are shared by these paths.
 */
package com.obdeto.healthplus.profile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.progress.ProgressView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.CreatedFoodItem;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.DiaryMealItem;
import com.obdeto.healthplus.model.GoalsItem;
import com.obdeto.healthplus.model.HeartRateItem;
import com.obdeto.healthplus.model.NotesItem;
import com.obdeto.healthplus.model.PillCourseReminderItem;
import com.obdeto.healthplus.model.PillTrackerItem;
import com.obdeto.healthplus.model.ProfileDetailsItem;
import com.obdeto.healthplus.model.ReminderItem;
import com.obdeto.healthplus.model.RouteActivityItem;
import com.obdeto.healthplus.model.SleepTrackerItem;
import com.obdeto.healthplus.model.StepCounterItem;
import com.obdeto.healthplus.model.UserDetailsItem;
import com.obdeto.healthplus.model.WaterTrackerItem;
import com.obdeto.healthplus.model.WeightTrackerItem;
import com.obdeto.healthplus.model.sub_model.ChallengesModel;
import com.obdeto.healthplus.model.sub_model.PillCourseItem;
import com.obdeto.healthplus.model.sub_model.WeightGoalItem;
import com.obdeto.healthplus.splash.SplashScreenActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.dialog.SimpleDialogBuilder;
import helpers.SnapshotParser;
import sync.SyncScheduler;
import app.fitness.db.FitnessDbHelper;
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
import preferences.PreferenceStore;
import app.util.AgeCalculator;
import app.util.NetworkUtils;
import base.AnalyticsLogger;
import reminder.ReminderScheduler;

import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Reports back through setResult: RESULT_OK with a sync_type extra of 0 or 1, plain RESULT_OK
 * after a direct restore that produced a profile, or result code 1 when a direct restore fails.
 */
public class BackupAndRestoreActivity extends base.BaseActivity {
    /**
     * Points at the database root after onCreate; restoreFromCloud rebinds it to users/<uid>, and
     * RestoreTask removes its listener from whatever it points to at that moment.
     */
    DatabaseReference databaseReference;
    FirebaseAuth auth;
    ProgressView progressView;
    /**
     * Becomes true once the delayed backup check or restore has started, so a connectivity
     * broadcast after that moment cannot start a second run.
     */
    boolean timeout = false;
    /**
     * Registered only when a sync was requested while offline; the first broadcast that finds a
     * network reruns initializeData and unregisters the receiver, so later broadcasts are ignored.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!timeout && NetworkUtils.isNetworkConnected()) {
                initializeData();
                unregisterReceiver(this);
            }
        }
    };

    /**
     * Shared pattern for the list sections: parse the child node, return early on an empty list so
     * the local table keeps its rows, otherwise reverse the list, wipe the table and insert all.
     * Because of the reversal, rows go in opposite to the order the parser returned them.
     */
    private void restoreCustomTags(DataSnapshot snapshot) {
        try {
            ArrayList<ChipItem> chipItemArrayList = SnapshotParser.parseList(snapshot.child("CUSTOM_TAGS"), ChipItem.class);
            if (chipItemArrayList.isEmpty()) {
                return;
            }
            // Reversed before the delete, so a list that parsed successfully is the only thing
            // that can replace the local rows.
            Collections.reverse(chipItemArrayList);
            CustomTagDao.deleteAll();
            CustomTagDao.insertAll(chipItemArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same replace-on-non-empty pattern for the ACTIVITY node.
     */
    private void restoreActivities(DataSnapshot snapshot) {
        try {
            ArrayList<ActivityItem> activityItemList = SnapshotParser.parseList(snapshot.child("ACTIVITY"), ActivityItem.class);
            if (activityItemList.isEmpty()) {
                return;
            }
            Collections.reverse(activityItemList);
            ActivityDao.deleteAll();
            ActivityDao.saveAll(activityItemList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes preferences rather than a table, and clears nothing first, so challenge keys for
     * types missing from the backup keep their local values. An empty list changes nothing.
     */
    private void restoreChallenges(DataSnapshot snapshot) {
        try {
            ArrayList<ChallengesModel> challengesModelArrayList = SnapshotParser.parseList(snapshot.child("CHALLENGES"), ChallengesModel.class);
            for (ChallengesModel challengesModel : challengesModelArrayList) {
                // Only types 2 to 5 map to keys; any other type is skipped. For example a type 3
                // entry with current level 2 writes challenge_3_level = 2 and the six other
                // challenge_3_* keys.
                switch (challengesModel.getChallengeType()) {
                    case 2:
                        PreferenceStore.putInt("challenge_2_level", challengesModel.getCurrentLevel());
                        PreferenceStore.putInt("challenge_2_level_1_day", challengesModel.getLevel1Day());
                        PreferenceStore.putInt("challenge_2_level_2_day", challengesModel.getLevel2Day());
                        PreferenceStore.putInt("challenge_2_level_3_day", challengesModel.getLevel3Day());
                        PreferenceStore.putInt("challenge_2_value", challengesModel.getTotalValue());
                        PreferenceStore.putInt("challenge_2_calories", challengesModel.getTotalCalories());
                        // Duration is the only field stored as a long, so it uses putLong.
                        PreferenceStore.putLong("challenge_2_duration", challengesModel.getTotalDuration());
                        break;
                    case 3:
                        PreferenceStore.putInt("challenge_3_level", challengesModel.getCurrentLevel());
                        PreferenceStore.putInt("challenge_3_level_1_day", challengesModel.getLevel1Day());
                        PreferenceStore.putInt("challenge_3_level_2_day", challengesModel.getLevel2Day());
                        PreferenceStore.putInt("challenge_3_level_3_day", challengesModel.getLevel3Day());
                        PreferenceStore.putInt("challenge_3_value", challengesModel.getTotalValue());
                        PreferenceStore.putInt("challenge_3_calories", challengesModel.getTotalCalories());
                        PreferenceStore.putLong("challenge_3_duration", challengesModel.getTotalDuration());
                        break;
                    case 4:
                        PreferenceStore.putInt("challenge_4_level", challengesModel.getCurrentLevel());
                        PreferenceStore.putInt("challenge_4_level_1_day", challengesModel.getLevel1Day());
                        PreferenceStore.putInt("challenge_4_level_2_day", challengesModel.getLevel2Day());
                        PreferenceStore.putInt("challenge_4_level_3_day", challengesModel.getLevel3Day());
                        PreferenceStore.putInt("challenge_4_value", challengesModel.getTotalValue());
                        PreferenceStore.putInt("challenge_4_calories", challengesModel.getTotalCalories());
                        PreferenceStore.putLong("challenge_4_duration", challengesModel.getTotalDuration());
                        break;
                    case 5:
                        PreferenceStore.putInt("challenge_5_level", challengesModel.getCurrentLevel());
                        PreferenceStore.putInt("challenge_5_level_1_day", challengesModel.getLevel1Day());
                        PreferenceStore.putInt("challenge_5_level_2_day", challengesModel.getLevel2Day());
                        PreferenceStore.putInt("challenge_5_level_3_day", challengesModel.getLevel3Day());
                        PreferenceStore.putInt("challenge_5_value", challengesModel.getTotalValue());
                        PreferenceStore.putInt("challenge_5_calories", challengesModel.getTotalCalories());
                        PreferenceStore.putLong("challenge_5_duration", challengesModel.getTotalDuration());
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same replace-on-non-empty pattern for the CREATED_FOOD node.
     */
    private void restoreCreatedFood(DataSnapshot snapshot) {
        try {
            ArrayList<CreatedFoodItem> createdFoodItemList = SnapshotParser.parseList(snapshot.child("CREATED_FOOD"), CreatedFoodItem.class);
            if (createdFoodItemList.isEmpty()) {
                return;
            }
            Collections.reverse(createdFoodItemList);
            CreatedFoodDao.deleteAllCreatedFoods();
            CreatedFoodDao.saveAllCreatedFoods(createdFoodItemList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreFoodDiary(DataSnapshot snapshot) {
        try {
            ArrayList<DiaryFoodItem> diaryFoodItemList = SnapshotParser.parseList(snapshot.child("FOOD_DIARY"), DiaryFoodItem.class);
            if (diaryFoodItemList.isEmpty()) {
                return;
            }
            Collections.reverse(diaryFoodItemList);
            // Photos are dropped from every diary row before insert, so restored entries never
            // carry photo data from the backup.
            for (DiaryFoodItem item : diaryFoodItemList) {
                item.setFoodPhoto(null);
            }

            DiaryFoodTable.deleteAll();
            DiaryFoodTable.insertAll(diaryFoodItemList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the goals table and then derives the goal preferences from the same restored list.
     */
    private void restoreGoals(DataSnapshot snapshot) {
        try {
            ArrayList<GoalsItem> goalsItemArrayList = SnapshotParser.parseList(snapshot.child("GOALS"), GoalsItem.class);
            if (goalsItemArrayList.isEmpty()) {
                return;
            }
            Collections.reverse(goalsItemArrayList);

            GoalsTable.deleteAll();
            GoalsTable.insertAll(goalsItemArrayList);
            // Find the most recent weight goal and remember whether a water goal exists
            long dateTime = 0;
            // Holds the JSON of the weight goal with the latest dateTime. The comparison is
            // strict, so on equal times the first goal in the reversed list wins. Example: a loss
            // goal at time 100 and a gain goal at time 200 leave the gain goal's JSON here.
            String goalTypeId = null;
            for (GoalsItem goalsItem : goalsItemArrayList) {
                if (goalsItem.getGoalType() == GoalsItem.WEIGHT_GAIN || goalsItem.getGoalType() == GoalsItem.WEIGHT_LOSS) {
                    if (goalsItem.getDateTime() > dateTime) {
                        goalTypeId = goalsItem.getGoalTypeItem();
                        dateTime = goalsItem.getDateTime();
                    }
                } else if (goalsItem.getGoalType() == GoalsItem.WATER_INTAKE) {
                    // Only ever set to true here; a backup without a water goal leaves the
                    // existing flag as it is.
                    PreferenceStore.putBoolean("water_goal_set", true);
                }
            }
            if (goalTypeId != null) {
                Type listType = new TypeToken<WeightGoalItem>() {
                }.getType();
                // The stored goal JSON is parsed as a single WeightGoalItem.
                WeightGoalItem weightGoalItem = new Gson().fromJson(goalTypeId, listType);
                PreferenceStore.putBoolean("weight_goal_set", true);
                // Direction comes from the weights, not from the goal type: starting 70 and goal
                // 65 give WEIGHT_LOSS. Equal weights also count as loss.
                if (weightGoalItem.getStartingWeight() < weightGoalItem.getGoalWeight()) {
                    PreferenceStore.putInt("weight_goal_type", GoalsItem.WEIGHT_GAIN);
                } else {
                    PreferenceStore.putInt("weight_goal_type", GoalsItem.WEIGHT_LOSS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same replace-on-non-empty pattern for the HEART_RATE node.
     */
    private void restoreHeartRate(DataSnapshot snapshot) {
        try {
            ArrayList<HeartRateItem> heartRateItemArrayList = SnapshotParser.parseList(snapshot.child("HEART_RATE"), HeartRateItem.class);
            if (heartRateItemArrayList.isEmpty()) {
                return;
            }
            Collections.reverse(heartRateItemArrayList);
            HeartRateTable.deleteAll();
            HeartRateTable.insertAll(heartRateItemArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same replace-on-non-empty pattern for the MEALS node.
     */
    private void restoreMeals(DataSnapshot snapshot) {
        try {
            ArrayList<DiaryMealItem> diaryMealItemList = SnapshotParser.parseList(snapshot.child("MEALS"), DiaryMealItem.class);
            if (diaryMealItemList.isEmpty()) {
                return;
            }
            Collections.reverse(diaryMealItemList);
            DiaryMealTable.deleteAll();
            DiaryMealTable.insertAll(diaryMealItemList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same replace-on-non-empty pattern for the NOTES node.
     */
    private void restoreNotes(DataSnapshot snapshot) {
        try {
            ArrayList<NotesItem> notesItemArrayList = SnapshotParser.parseList(snapshot.child("NOTES"), NotesItem.class);
            if (notesItemArrayList.isEmpty()) {
                return;
            }
            Collections.reverse(notesItemArrayList);
            NotesTable.deleteAll();
            NotesTable.insertAll(notesItemArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds pills, their course reminders and their pill-type ReminderItems. It must run after
     * restoreAll clears the reminder table and before restoreReminders appends the general
     * reminders.
     */
    private void restorePillTracker(DataSnapshot snapshot) {
        try {
            ArrayList<PillTrackerItem> pillTrackerItemList = SnapshotParser.parseList(snapshot.child("PILL_TRACKER"), PillTrackerItem.class);
            ArrayList<PillCourseReminderItem> pillCourseReminderItemList = SnapshotParser.parseList(snapshot.child("PILL_COURSE_REMINDER"), PillCourseReminderItem.class);
            // The check covers only the pill list; with no pills, both local tables are kept, even
            // if course reminders were backed up.
            if (pillTrackerItemList.isEmpty()) {
                return;
            }
            Collections.reverse(pillTrackerItemList);
            Collections.reverse(pillCourseReminderItemList);
            // Both tables are cleared before the loop, because each pill's course reminders are
            // inserted right after that pill.
            PillTrackerTable.deleteAll();
            PillCourseReminderTable.deleteAll();
            Type listType = new TypeToken<List<PillCourseItem>>() {
            }.getType();
            // One Calendar is reused for every pill's end-date calculation.
            Calendar calendar = Calendar.getInstance();
            for (PillTrackerItem item : pillTrackerItemList) {
                int pillId = item.getId();
                // The backup's pill id and the id returned by insert can differ. pillId keys the
                // lookup into the backed up course reminders, and id is what gets written into the
                // new rows and reminders.
                // Repeating days are rebuilt from their stored string, as for reminders. A pill
                // backed up without that string keeps all days on.
                if (item.getRepeatingDayString() != null) {
                    item.setRepeatingDaysFromString(item.getRepeatingDayString());
                }
                // insert returns the new row id as a long, narrowed here to int for the reminder
                // links.
                int id = (int) PillTrackerTable.insert(item);
                // Re-link the backed up course reminders to the newly inserted pill id
                if (pillCourseReminderItemList != null) {
                    for (PillCourseReminderItem reminderItem : pillCourseReminderItemList) {
                        // Matching uses the backup pill id. Each match is copied into a fresh item
                        // that carries the new id, so the course reminders of other pills are not
                        // touched.
                        if (pillId == reminderItem.getPillId()) {
                            PillCourseReminderItem itemLocal = new PillCourseReminderItem();
                            itemLocal.setPillId(id);
                            itemLocal.setCourseId(reminderItem.getCourseId());
                            itemLocal.setReminderId(reminderItem.getReminderId());
                            itemLocal.setDateTime(reminderItem.getDateTime());
                            itemLocal.setActionTaken(reminderItem.getActionTaken());
                            itemLocal.setPillName(reminderItem.getPillName());
                            itemLocal.setInstructions(reminderItem.getInstructions());
                            itemLocal.setHour(reminderItem.getHour());
                            itemLocal.setMinute(reminderItem.getMinute());
                            itemLocal.setDosage(reminderItem.getDosage());
                            itemLocal.setDoseUnit(reminderItem.getDoseUnit());
                            PillCourseReminderTable.insert(itemLocal);
                        }
                    }
                }
                // Skip reminders for courses that have already ended
                if (item.getNoOfDays() > 0) {
                    // The end is start plus noOfDays. For a 10-day course starting at time S,
                    // reminders are skipped once now is past S plus 10 days, yet the pill row and
                    // its course reminders are already inserted. A noOfDays of 0 or less means no
                    // end, so reminders are always rebuilt.
                    calendar.setTimeInMillis(item.getStartDate());
                    calendar.add(Calendar.DAY_OF_YEAR, (int) item.getNoOfDays());
                    if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                        continue;
                    }
                }
                // Each course entry in the pill's JSON list becomes one pill reminder, keyed by
                // the new pill id and the course item's own id, with the pill's repeating days and
                // no action taken.
                ArrayList<PillCourseItem> courseItems = new Gson().fromJson(item.getCourseList(), listType);
                for (PillCourseItem courseItem : courseItems) {
                    int id2 = courseItem.getId();
                    ReminderItem reminderItem = new ReminderItem();
                    reminderItem.setReminderTypeId(id);
                    reminderItem.setReminderTypeItemId(id2);
                    reminderItem.setHour(courseItem.getHour());
                    reminderItem.setMinute(courseItem.getMinute());
                    reminderItem.setReminderType(ReminderItem.REMINDER_TYPE_PILL);
                    reminderItem.setRepeatingDays(item.getRepeatingDays());
                    reminderItem.setReminderAction(ReminderItem.NO_ACTION);
                    ReminderDao.insertReminder(reminderItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the null path and the normal path call restoreAll, so the other sections are restored
     * and the callback fires even without a profile. The return value only tells whether a profile
     * row was written. An exception thrown before restoreAll is caught, and restoreAll then still
     * restores the other sections and fires the callback.
     */
    private boolean restoreProfileDetails(DataSnapshot snapshot, RestoreCallback callback) {
        try {
            ProfileDetailsItem profileDetailsItem = (ProfileDetailsItem) SnapshotParser.parseItem(snapshot.child("PROFILE_DETAILS"), ProfileDetailsItem.class);
            if (profileDetailsItem == null) {
                restoreAll(snapshot, callback);
                return false;
            }
            // The profile picture is cleared before insert, like the food photos.
            profileDetailsItem.setProfilePicture(null);
            // Delete then insert keeps at most one profile row from this path.
            ProfileDetailsTable.deleteAll();
            ProfileDetailsTable.insert(profileDetailsItem);
            restoreAll(snapshot, callback);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            restoreAll(snapshot, callback);
        }
        return false;
    }

    /**
     * Unlike the other list sections, this one does not delete first: restoreAll has already
     * emptied the reminder table, and restorePillTracker's reminders must survive.
     */
    private void restoreReminders(DataSnapshot snapshot) {
        try {
            ArrayList<ReminderItem> reminderItemList = SnapshotParser.parseList(snapshot.child("REMINDER"), ReminderItem.class);
            if (reminderItemList.isEmpty()) {
                return;
            }
            for (ReminderItem item : reminderItemList) {
                // Turns each stored day string back into the repeating-days state before insert.
                item.setRepeatingDaysFromString(item.getRepeatingDayString());
            }
            Collections.reverse(reminderItemList);

            // Appended after the pill reminders inserted earlier in restoreAll.
            ReminderDao.insertReminders(reminderItemList);
            // Called only when the backup holds general reminders; with an empty list the early
            // return skips this call.
            ReminderScheduler.scheduleReminders(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreRouteActivities(DataSnapshot snapshot) {
        try {
            ArrayList<RouteActivityItem> routeActivityItemList = SnapshotParser.parseList(snapshot.child("ROUTE_ACTIVITY"), RouteActivityItem.class);
            if (routeActivityItemList.isEmpty()) {
                return;
            }
            Collections.reverse(routeActivityItemList);
            RouteActivityDao.deleteAll();
            RouteActivityDao.insertAll(routeActivityItemList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No backup was read: returns sync_type 0 with the incoming intent_item passed back unchanged.
     */
    private void finishWithoutBackup() {
        progressView.hide();
        PreferenceStore.putBoolean("sync_in_progress", false);
        Intent intent = new Intent();
        intent.putExtra("sync_type", 0);
        intent.putExtra("intent_item", (Parcelable) getIntent().getParcelableExtra("intent_item"));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Used when sync_type is not 1. A present, non-null PROFILE_DETAILS node counts as a backup
     * and triggers a full restore; otherwise the activity finishes with sync_type 0.
     */
    private void checkCloudData() {
        try {
            // A signed-in user was checked in onCreate; if this still throws, the outer catch logs
            // the exception and finishes without a backup.
            String userId = auth.getCurrentUser().getUid();
            PreferenceStore.putBoolean("sync_in_progress", true);
            // A persistent listener, so both callbacks remove it themselves after the first
            // delivery.
            databaseReference.child("users").child(userId).addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {
                    databaseReference.child("users").child(userId).removeEventListener(this);
                    finishWithoutBackup();
                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    try {
                        if (snapshot.child("PROFILE_DETAILS").exists() && snapshot.child("PROFILE_DETAILS").getValue() != null) {
                            // restoreFromCloud reads the user node again and rebinds
                            // databaseReference, so this snapshot only decides which path to take.
                            restoreFromCloud(new RestoreCallback() {
                                @Override
                                public void onComplete() {
                                    progressView.hide();
                                    PreferenceStore.putBoolean("sync_in_progress", false);
                                    Intent intent = new Intent();
                                    // sync_type 1 tells the caller that data was restored; unlike
                                    // finishWithoutBackup, no intent_item is passed back.
                                    intent.putExtra("sync_type", 1);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            });
                        } else {
                            finishWithoutBackup();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after the branch above has started, since restoreFromCloud only
                        // registers its own single-value listener.
                        databaseReference.child("users").child(userId).removeEventListener(this);
                        databaseReference.removeEventListener(this);
                    }
                }
            });
        } catch (Exception e) {
            AnalyticsLogger.logException(e);
            finishWithoutBackup();
        }
    }

    /**
     * Runs on the RestoreTask worker thread, so every restore step executes off the main thread;
     * the callback is posted to the main thread. Each step catches its own exceptions, so a
     * failing section is skipped and the later ones still run.
     */
    private void restoreAll(DataSnapshot snapshot, RestoreCallback callback) {
        // User details come first, so the age, weight and height preferences are in place before
        // later sections.
        restoreUserDetails(snapshot);
        restoreWeightTracker(snapshot);
        restoreFoodDiary(snapshot);
        restoreCreatedFood(snapshot);
        restoreMeals(snapshot);
        restoreWaterIntake(snapshot);
        restoreSleep(snapshot);
        restoreHeartRate(snapshot);
        restoreChallenges(snapshot);
        restoreGoals(snapshot);
        restoreActivities(snapshot);
        restoreStepCounter(snapshot);
        restoreRouteActivities(snapshot);
        // Cleared here, before restorePillTracker, because that step and restoreReminders only
        // insert. Moving this call after them would erase the rebuilt reminders.
        ReminderDao.deleteAll();
        restorePillTracker(snapshot);
        restoreReminders(snapshot);
        restoreNotes(snapshot);
        restoreCustomTags(snapshot);
        // A null callback means nobody is notified; both callers pass a non-null one.
        if (callback != null) {
            // Hop back to the main thread, because the callback touches views and finishes the
            // activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete();
                }
            });
        }
    }

    /**
     * Reads the whole user node once and restores it on a worker thread. A null callback means
     * this is a direct restore (sync_type 1), and a default callback is built for it.
     */
    private void restoreFromCloud(RestoreCallback callback) {
        String userId = auth.getCurrentUser().getUid();
        // From here on the field points at the user node, which is what RestoreTask later removes
        // its listener from.
        databaseReference = databaseReference.child("users").child(userId);

        PreferenceStore.putBoolean("sync_in_progress", true);
        if (callback == null) {
            callback = new RestoreCallback() {
                @Override
                public void onComplete() {
                    PreferenceStore.putBoolean("sync_in_progress", false);
                    progressView.hide();
                    // A restore that produced no profile row counts as failed: the error dialog is
                    // shown, and dismissing it sets result 1 and finishes.
                    if (ProfileDetailsTable.getProfile() == null) {
                        dialog = SimpleDialogBuilder.showMessageWithListener(getBaseActivity(), getString(R.string.error_restore_failed), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setResult(1);
                                finish();
                            }
                        });
                        return;
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            };
        }
        // Copied into an effectively final local so the anonymous listener below can capture it.
        final RestoreCallback finalCallback = callback;

        // Fires once, so unlike checkCloudData there is no persistent listener to manage here.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read ends the same way as a restore that produced no profile, with
                // result code 1 after the dialog.
                PreferenceStore.putBoolean("sync_in_progress", false);
                progressView.hide();
                dialog = SimpleDialogBuilder.showMessageWithListener(getBaseActivity(), getString(R.string.error_restore_failed), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(1);
                        finish();
                    }
                });
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The snapshot is handed to the worker so database writes stay off the main
                // thread. The listener goes along so the task can detach it when done.
                new RestoreTask(snapshot, this, finalCallback).execute();
            }
        });

    }

    /**
     * Same replace-on-non-empty pattern for the SLEEP node.
     */
    private void restoreSleep(DataSnapshot snapshot) {
        try {
            ArrayList<SleepTrackerItem> sleepTrackerItemArrayList = SnapshotParser.parseList(snapshot.child("SLEEP"), SleepTrackerItem.class);
            if (sleepTrackerItemArrayList.isEmpty()) {
                return;
            }
            Collections.reverse(sleepTrackerItemArrayList);
            SleepDao.deleteAll();
            SleepDao.insertAll(sleepTrackerItemArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-item section: a missing or unparsable node leaves both the table and the preferences
     * untouched.
     */
    private void restoreUserDetails(DataSnapshot snapshot) {
        try {
            UserDetailsItem userDetailsItem = (UserDetailsItem) SnapshotParser.parseItem(snapshot.child("USER_DETAILS"), UserDetailsItem.class);
            if (userDetailsItem == null) {
                return;
            }
            UserDetailsDao.deleteAll();
            UserDetailsDao.insert(userDetailsItem);

            // Age is computed from the date of birth at restore time, not copied from the backup.
            PreferenceStore.putInt("age", AgeCalculator.getAgeInYears(userDetailsItem.getDateOfBirth()));
            PreferenceStore.putFloat("weight", userDetailsItem.getWeight());
            PreferenceStore.putInt("weight_unit", userDetailsItem.getWeightUnit());
            PreferenceStore.putFloat("height", userDetailsItem.getHeight());
            PreferenceStore.putInt("height_unit", userDetailsItem.getHeightUnit());

            PreferenceStore.putInt("gender", userDetailsItem.getGender());
            PreferenceStore.putLong("date_of_birth", userDetailsItem.getDateOfBirth());
            PreferenceStore.putInt("activity_level", userDetailsItem.getActivityLevel());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same replace-on-non-empty pattern for the STEP_COUNTER node.
     */
    private void restoreStepCounter(DataSnapshot snapshot) {
        try {
            ArrayList<StepCounterItem> stepCounterItemArrayList = SnapshotParser.parseList(snapshot.child("STEP_COUNTER"), StepCounterItem.class);
            if (stepCounterItemArrayList.isEmpty()) {
                return;
            }
            Collections.reverse(stepCounterItemArrayList);
            StepCounterDao.deleteAll();
            StepCounterDao.insertAll(stepCounterItemArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same replace-on-non-empty pattern for the WATER_INTAKE node.
     */
    private void restoreWaterIntake(DataSnapshot snapshot) {
        try {
            ArrayList<WaterTrackerItem> waterTrackerItemArrayList = SnapshotParser.parseList(snapshot.child("WATER_INTAKE"), WaterTrackerItem.class);
            if (waterTrackerItemArrayList.isEmpty()) {
                return;
            }
            Collections.reverse(waterTrackerItemArrayList);
            WaterTrackerDao.deleteAll();
            WaterTrackerDao.insertAll(waterTrackerItemArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same replace-on-non-empty pattern for the WEIGHT_TRACKER node.
     */
    private void restoreWeightTracker(DataSnapshot snapshot) {
        try {
            ArrayList<WeightTrackerItem> weightTrackerItemList = SnapshotParser.parseList(snapshot.child("WEIGHT_TRACKER"), WeightTrackerItem.class);
            if (weightTrackerItemList.isEmpty()) {
                return;
            }
            Collections.reverse(weightTrackerItemList);
            WeightTrackerDao.deleteAll();
            WeightTrackerDao.insertAll(weightTrackerItemList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initializeViews() {
        super.initializeViews();
        LabelView label = (LabelView) findViewById(R.id.label);
        progressView = (ProgressView) findViewById(R.id.progress_view);
        // Only sync_type 1 shows the restore text; 0 or any other value shows the backup text.
        if (getIntent().getIntExtra("sync_type", 0) == 1) {
            label.setText(R.string.info_restore_data);
        } else {
            label.setText(R.string.info_backup_data);
        }
    }

    /**
     * Left empty so the back key cannot leave mid-sync; only the result paths finish the activity.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_backup_restore);
        databaseReference = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        // With no signed-in user there is nothing to read, so the activity finishes with plain
        // RESULT_OK and no sync_type extra.
        if (auth.getCurrentUser() == null) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        initializeViews();
        initializeData();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the acquire in onStart, alongside the release in onStop.
        SyncScheduler.getInstance(this).release();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered or already removed itself; the catch absorbs that.
            unregisterReceiver(connectivityReceiver);
            databaseReference = null;
            auth = null;
        } catch (Exception e) {
            // receiver was not registered
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Acquired on each start and released in onStop, so the scheduler is held only while the
        // activity is visible.
        SyncScheduler.getInstance(this).acquire();
    }

    @Override
    protected void onStop() {
        SyncScheduler.getInstance(this).release();
        super.onStop();
    }

    @Override
    public void initializeData() {
        super.initializeData();
        // Three cases: a nonzero sync_type while offline waits for the network; sync_type 0 while
        // offline goes to the splash screen; any online case starts work after a delay.
        if (getIntent().getIntExtra("sync_type", 0) != 0 && !NetworkUtils.isNetworkConnected()) {
            // Wait for connectivity before restoring
            dialog = NetworkUtils.showNoInternetDialog(this);
            // Registered through getBaseActivity with RECEIVER_NOT_EXPORTED, so broadcasts from
            // other apps cannot reach it.
            getBaseActivity().registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), Context.RECEIVER_NOT_EXPORTED);
        } else if (getIntent().getIntExtra("sync_type", 0) == 0 && !NetworkUtils.isNetworkConnected()) {
            startActivity(new Intent(getBaseActivity(), SplashScreenActivity.class));
            finish();
        } else {
            // The Handler is bound to the calling thread's looper, so the run happens on the main
            // thread 500 ms later, where showing the progress view is allowed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressView.show();
                    // Set before the cloud call so a late connectivity broadcast is ignored by the
                    // receiver.
                    timeout = true;
                    if (getIntent().getIntExtra("sync_type", 0) == 1) {
                        restoreFromCloud(null);
                    } else {
                        checkCloudData();
                    }
                }
            }, 500);
        }
    }

    /**
     * Completion hook run on the main thread once restoreAll has tried every section.
     */
    interface RestoreCallback {
        void onComplete();
    }

    /**
     * Carries one snapshot through a restore. The worker thread does the database writes, and the
     * listener is detached when it ends, whether or not an exception escaped.
     */
    private class RestoreTask extends AsyncTask<Void, Void, Boolean> {
        DataSnapshot snapshot;
        ValueEventListener listener;
        RestoreCallback callback;

        RestoreTask(DataSnapshot snapshot, ValueEventListener listener, RestoreCallback callback) {
            this.snapshot = snapshot;
            this.listener = listener;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // The boolean from restoreProfileDetails is ignored, and the task always returns
                // null.
                restoreProfileDetails(snapshot, callback);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Guards against onDestroy having cleared the field while the worker was still
                // running.
                if (databaseReference != null) {
                    databaseReference.removeEventListener(listener);
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressView.hide();
            PreferenceStore.putBoolean("sync_in_progress", false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opens the database on the main thread before doInBackground starts writing to it.
            FitnessDbHelper.getDatabase(getApplicationContext());
            // Set again here because this task can also start from the checkCloudData path.
            PreferenceStore.putBoolean("sync_in_progress", true);
        }
    }
}
