/*
 * Turns a fired reminder alarm into user-facing actions: reminders stored for the alarm's hour and
 * minute are loaded, filtered to today's weekday and to those still without an action, and each is
 * routed by reminder type. Water, challenge, weight and food reminders each build and post their
 * own notification right away, reading preferences, tracker tables and goal JSON to fill in
 * progress text. Pill reminders are not notified one by one; they are collected into a list that
 * opens PillReminderActionActivity once, after the loop. Pill courses found past their end date
 * are marked completed and their reminders deleted, which triggers a second scheduling pass.
 */
package com.obdeto.healthplus.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.diary.water.AddUpdateWaterActivity;
import com.obdeto.healthplus.model.ChallengeTrainingItem;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.GoalsItem;
import com.obdeto.healthplus.model.PillCourseReminderItem;
import com.obdeto.healthplus.model.PillTrackerItem;
import com.obdeto.healthplus.model.ReminderItem;
import com.obdeto.healthplus.model.WaterTrackerItem;
import com.obdeto.healthplus.model.WeightTrackerItem;
import com.obdeto.healthplus.model.sub_model.MacroGoalItem;
import com.obdeto.healthplus.model.sub_model.PillCourseItem;
import com.obdeto.healthplus.model.sub_model.WaterGoalItem;
import com.obdeto.healthplus.model.sub_model.WeightGoalItem;
import com.obdeto.healthplus.tools.pill_reminder.PillReminderActionActivity;
import com.google.gson.reflect.TypeToken;

import app.database.DiaryFoodTable;
import app.database.GoalsTable;
import app.database.PillTrackerTable;
import app.database.ReminderDao;
import app.database.WaterTrackerDao;
import app.database.WeightTrackerDao;

import app.notification.NotificationHelper;

import app.util.RandomUtils;
import app.util.TextViewUtils;
import app.util.ThemeUtils;

import app.util2.UnitConverter;

import app.challenge.ChallengeData;
import challenge.ChallengeTables;
import challenge.ChallengeRepository;
import app.training.SquatTrainingStore;

import defaults.GoalDefaults;
import preferences.PreferenceStore;
import com.google.gson.Gson;
import reminder.ReminderScheduler;
import base.AnalyticsLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stateless receiver: every value it uses is read fresh from the intent, the database helpers or
 * PreferenceStore on each broadcast, so nothing carries over between alarms.
 */
public class ReminderActionReceiver extends BroadcastReceiver {

    /**
     * Handles one alarm broadcast from start to finish on the calling thread, including database
     * reads, JSON parsing, notification posting and, for pills, starting an activity.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarm time arrives as the "alarm_hour" and "alarm_minute" extras; a missing extra
        // becomes -1, and that value is passed unchanged to ReminderDao.getRemindersAtTime.
        List<ReminderItem> reminderItems = ReminderDao.getRemindersAtTime(intent.getIntExtra("alarm_hour", -1), intent.getIntExtra("alarm_minute", -1));
        // Scheduling runs before any reminder is processed, so it happens even when the lookup
        // returns null or every reminder is skipped or fails.
        ReminderScheduler.scheduleReminders(context);
        // A null result ends the broadcast here, with no notifications and no pill activity.
        if(reminderItems != null) {
            // Set only by the pill branch when a course has run past its end, since deleting that
            // course's reminders changes what must be scheduled.
            boolean rescheduleAlarm = false;
            // One Calendar is taken per broadcast, so every reminder in this pass is checked
            // against the same weekday.
            Calendar calendar = Calendar.getInstance();
            // Collects pill doses across all matching reminders so they are shown together in one
            // activity rather than one notification each.
            ArrayList<PillCourseReminderItem> pillCourseReminderItems = new ArrayList<>();
            // Each reminder runs inside its own try block, so an exception in one is logged below
            // and the loop moves on to the next.
            for (ReminderItem item : reminderItems) {
                try {
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives
                    // a 0 to 6 index; on a Wednesday (4) the reminder's repeating day 3 is
                    // checked. The water, challenge, weight and food branches set the reminder's
                    // action to 1 before notifying, which is what this NO_ACTION test compares
                    // against on later deliveries.
                    if (item.getRepeatingDay(calendar.get(Calendar.DAY_OF_WEEK) - 1) && item.getReminderAction() == ReminderItem.NO_ACTION) {
                        // Unlike the other branches, the pill branch does not update the
                        // reminder's action; it only builds a PillCourseReminderItem and may add
                        // it to the collected list.
                        if (item.getReminderType() == ReminderItem.REMINDER_TYPE_PILL) {
                            // Copies the tracker's pill details and the reminder's id and time
                            // into one parcelable item that PillReminderActionActivity receives.
                            PillCourseReminderItem reminderCourseItem = new PillCourseReminderItem();
                            // The reminder's type id is the pill tracker's row id.
                            PillTrackerItem pillTrackerItem = PillTrackerTable.getById(item.getReminderTypeId());
                            reminderCourseItem.setPillId(pillTrackerItem.getId());
                            reminderCourseItem.setPillName(pillTrackerItem.getPillName());
                            reminderCourseItem.setInstructions(pillTrackerItem.getInstructions());
                            reminderCourseItem.setDoseUnit(pillTrackerItem.getDoseUnit());
                            reminderCourseItem.setReminderId(item.getId());
                            reminderCourseItem.setHour(item.getHour());
                            reminderCourseItem.setMinute(item.getMinute());
                            // The anonymous TypeToken subclass keeps the generic
                            // List<PillCourseItem> type at runtime, which Gson needs to build
                            // typed elements instead of generic maps.
                            Type type = new TypeToken<List<PillCourseItem>>() {
                            }.getType();
                            PillCourseItem pillCourseItem;
                            try {
                                // The reminder's type item id is a 1-based position in the
                                // tracker's JSON course list, so id 2 selects index 1, the second
                                // course entry. A null parse result, an id of 0 or an id past the
                                // list's end throws, and the catch below skips the reminder.
                                pillCourseItem = new Gson().<List<PillCourseItem>>fromJson(pillTrackerItem.getCourseList(), type).get(item.getReminderTypeItemId() - 1);
                            } catch (Exception ex) {
                                // a missing or unreadable course entry skips this reminder silently
                                continue;
                            }
                            // The course entry supplies its own id and the dosage shown for this
                            // dose.
                            reminderCourseItem.setCourseId(pillCourseItem.getId());
                            reminderCourseItem.setDosage(pillCourseItem.getDosage());
                            // A course already marked completed is skipped even though its
                            // reminder still exists.
                            if (pillTrackerItem.isCourseCompleted()) {
                                continue;
                            }
                            // A start date still in the future drops the reminder for this pass
                            // without marking anything, so it can fire again on a later alarm.
                            if (System.currentTimeMillis() > pillTrackerItem.getStartDate()) {
                                //check if the start date of pill is valid
                                if (pillTrackerItem.getNoOfDays() > 0) {
                                    //check if pill tracker has not exceeded the no of days
                                    Calendar courseEndDate = Calendar.getInstance();
                                    // The end date is the start time plus getNoOfDays() calendar
                                    // days; with a start at 08:00 on some day and 5 days, the
                                    // course ends at 08:00 five days later.
                                    courseEndDate.setTimeInMillis(pillTrackerItem.getStartDate());
                                    // The day count is cast to int before being added to the
                                    // calendar.
                                    courseEndDate.add(Calendar.DAY_OF_MONTH, (int) pillTrackerItem.getNoOfDays());
                                    // Only doses before the computed end are collected; at or past
                                    // the end the course is closed out instead.
                                    if (System.currentTimeMillis() < courseEndDate.getTimeInMillis()) {
                                        pillCourseReminderItems.add(reminderCourseItem);
                                    } else {
                                        //course completed, set status accordingly
                                        ReminderDao.deleteByType(ReminderItem.REMINDER_TYPE_PILL, pillTrackerItem.getId());
                                        // Marks the tracker so the completed check above skips it
                                        // if any reminder for it is still found.
                                        PillTrackerTable.markCourseCompleted(pillTrackerItem.getId());
                                        // Requests a second scheduling pass after the loop, once
                                        // every reminder in this broadcast has been handled.
                                        rescheduleAlarm = true;
                                    }
                                } else {
                                    // A day count of zero or less is treated as a course with no
                                    // end, so the dose is collected whenever the start date has
                                    // passed.
                                    pillCourseReminderItems.add(reminderCourseItem);
                                }
                            }

                        }
                        else if (item.getReminderType() == ReminderItem.REMINDER_TYPE_WATER) {
                            // The default unit is an index into R.array.water_unit; the
                            // conversions below show that 0 is litres and any other value is fluid
                            // ounces.
                            int selectedWaterUnit = PreferenceStore.getInt("default_water_unit", 0);
                            // Looks up the water entry for today's date; a null result means
                            // nothing has been logged for today.
                            WaterTrackerItem waterTarckerItem = WaterTrackerDao.getByDate(System.currentTimeMillis());
                            // Both intake values end up in the selected unit so that their
                            // difference below is meaningful.
                            float waterIntake;
                            float goalIntake;
                            float idealWaterIntake = 0;
                            // Left null unless a default goal is needed, so that the goal lookup
                            // further down happens at most once.
                            WaterGoalItem waterGoalItem = null;
                            // The action is recorded before the remaining amount is known, so a
                            // reminder whose goal is already met is still marked handled without
                            // posting a notification.
                            ReminderDao.updateReminderAction(item.getId(), 1);
                            if (waterTarckerItem != null) {
                                // Stored values already in the selected unit are used as they are;
                                // otherwise they are converted toward litres when unit 0 is
                                // selected and toward fluid ounces for any other unit.
                                if (selectedWaterUnit == waterTarckerItem.getWaterUnit()) {
                                    idealWaterIntake = waterTarckerItem.getIdealWaterIntake();
                                    waterIntake = waterTarckerItem.getWaterIntake();
                                } else if (selectedWaterUnit == 0) {
                                    idealWaterIntake = UnitConverter.fluidOuncesToLiters(waterTarckerItem.getIdealWaterIntake());
                                    waterIntake = UnitConverter.fluidOuncesToLiters(waterTarckerItem.getWaterIntake());
                                } else {
                                    idealWaterIntake = UnitConverter.litersToFluidOunces(waterTarckerItem.getIdealWaterIntake());
                                    waterIntake = UnitConverter.litersToFluidOunces(waterTarckerItem.getWaterIntake());
                                }
                            } else {
                                // With no entry for today, the ideal intake comes from the default
                                // water goal and the logged intake counts as zero.
                                waterGoalItem = GoalDefaults.getDefaultWaterGoal(System.currentTimeMillis());
                                idealWaterIntake = waterGoalItem.getWaterIntake();
                                waterIntake = 0;
                            }
                            // When the "water_goal_set" preference is true, the default goal's
                            // intake replaces the ideal intake taken from today's entry.
                            if (PreferenceStore.getBoolean("water_goal_set", false)) {
                                if (waterGoalItem == null) {
                                    waterGoalItem = GoalDefaults.getDefaultWaterGoal(System.currentTimeMillis());
                                }
                                idealWaterIntake = waterGoalItem.getWaterIntake();
                            }
                            // Remaining amount for today: with an ideal of 2.5 and an intake of
                            // 1.2, goalIntake is 1.3 and a notification follows; at 0 or below
                            // nothing is posted.
                            goalIntake = idealWaterIntake - waterIntake;
                            if (goalIntake > 0) {
                                // The unit label comes from the same index as the selected unit,
                                // so the string array must have an entry for each unit value
                                // stored in preferences.
                                String waterUnitRegional = context.getResources().getStringArray(R.array.water_unit)[selectedWaterUnit];
                                String title;
                                String tip;

                                // The tip depends on the reminder's hour: 9, 12 and 19 get their
                                // own tip sets, and every other hour draws from the general pool
                                // of twenty.
                                if (item.getHour() == 9) {
                                    tip = RandomUtils.getRandomString(context, R.string.tip_log_water_morning_1, R.string.tip_log_water_morning_2);
                                } else if (item.getHour() == 12) {
                                    tip = RandomUtils.getRandomString(context, R.string.tip_log_water_lunch_1, R.string.tip_log_water_lunch_1);
                                } else if (item.getHour() == 19) {
                                    tip = RandomUtils.getRandomString(context, R.string.tip_log_water_dinner_1, R.string.tip_log_water_dinner_2);
                                } else {
                                    tip = RandomUtils.getRandomString(context,
                                            R.string.tip_log_water_1,
                                            R.string.tip_log_water_2,
                                            R.string.tip_log_water_3,
                                            R.string.tip_log_water_4,
                                            R.string.tip_log_water_5,
                                            R.string.tip_log_water_6,
                                            R.string.tip_log_water_7,
                                            R.string.tip_log_water_8,
                                            R.string.tip_log_water_9,
                                            R.string.tip_log_water_10,
                                            R.string.tip_log_water_11,
                                            R.string.tip_log_water_12,
                                            R.string.tip_log_water_13,
                                            R.string.tip_log_water_14,
                                            R.string.tip_log_water_15,
                                            R.string.tip_log_water_16,
                                            R.string.tip_log_water_17,
                                            R.string.tip_log_water_18,
                                            R.string.tip_log_water_19,
                                            R.string.tip_log_water_20
                                    );
                                }
                                // Builds the amount text, for example 1.3 plus the unit label, and
                                // then places it inside the label_left_for_today resource string.
                                title = TextViewUtils.formatTwoDecimals(goalIntake) + " " + waterUnitRegional;
                                title = context.getString(R.string.label_left_for_today, title);
                                // Tapping the notification opens the water entry screen with the
                                // current time as a Calendar extra, which travels as a
                                // Serializable.
                                Intent intent2 = new Intent(context, AddUpdateWaterActivity.class);
                                intent2.putExtra("intent_date", Calendar.getInstance());
                                // CLEAR_TOP with SINGLE_TOP brings an existing
                                // AddUpdateWaterActivity to the front instead of stacking a new
                                // copy.
                                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                androidx.core.app.NotificationCompat.Builder builder = NotificationHelper.buildDefaultNotification(
                                        context,
                                        intent2,
                                        R.drawable.ic_water, R.drawable.ic_water,
                                        context.getString(R.string.label_water_intake),
                                        tip, title);
                                // API 31 (S) and newer get the standard title, text and
                                // BigTextStyle; older versions get the custom RemoteViews layout
                                // built below.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    builder.setContentTitle(context.getString(R.string.label_water_intake));
                                    builder.setContentText(title);
                                    builder.setStyle(new androidx.core.app.NotificationCompat.BigTextStyle().bigText(tip));
                                } else {
                                    // The custom layout shows the app icon, title, tip and
                                    // remaining amount, plus glass and bottle shortcuts.
                                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_notification_water);
                                    remoteViews.setImageViewBitmap(R.id.small_icon, ThemeUtils.vectorToBitmap(context, R.drawable.ic_water));
                                    remoteViews.setTextViewText(R.id.title, context.getString(R.string.label_water_intake));
                                    remoteViews.setTextViewText(R.id.description1, tip);
                                    remoteViews.setTextViewText(R.id.description2, title);
                                    remoteViews.setImageViewBitmap(R.id.icon, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app_icon));
                                    // In litres, a size below 1 is shown in millilitres, so the
                                    // 0.35 glass default reads as 350 ml while the 1 litre bottle
                                    // default stays in litres.
                                    if (selectedWaterUnit == 0) {
                                        float defaultGlassSize = PreferenceStore.getFloat("water_full_glass_litre", 0.35f);
                                        float defaultBottleSize = PreferenceStore.getFloat("water_full_bottle_litre", 1f);
                                        if (defaultGlassSize < 1)
                                            remoteViews.setTextViewText(R.id.label1, TextViewUtils.formatTwoDecimals(defaultGlassSize * 1000) + " " + context.getString(R.string.label_ml));
                                        else
                                            remoteViews.setTextViewText(R.id.label1, TextViewUtils.formatTwoDecimals(defaultGlassSize) + " " + context.getString(R.string.label_litre));
                                        if (defaultBottleSize < 1)
                                            remoteViews.setTextViewText(R.id.label2, TextViewUtils.formatTwoDecimals(defaultBottleSize * 1000) + " " + context.getString(R.string.label_ml));
                                        else
                                            remoteViews.setTextViewText(R.id.label2, TextViewUtils.formatTwoDecimals(defaultBottleSize) + " " + context.getString(R.string.label_litre));
                                    } else {
                                        // Ounce sizes default to 12 for the glass and 33.8 for the
                                        // bottle and are always labelled in ounces.
                                        float defaultGlassSize = PreferenceStore.getFloat("water_full_glass_oz", 12);
                                        float defaultBottleSize = PreferenceStore.getFloat("water_full_bottle_oz", 33.8f);
                                        remoteViews.setTextViewText(R.id.label1, TextViewUtils.formatTwoDecimals(defaultGlassSize) + " " + context.getString(R.string.label_oz));
                                        remoteViews.setTextViewText(R.id.label2, TextViewUtils.formatTwoDecimals(defaultBottleSize) + " " + context.getString(R.string.label_oz));
                                    }

                                    // When the "app_value_1" preference is true, the glass and
                                    // bottle areas get click handlers; otherwise only the
                                    // alternate icons are shown and tapping them triggers nothing
                                    // from here.
                                    if (PreferenceStore.getBoolean("app_value_1", false)) {
                                        remoteViews.setImageViewBitmap(R.id.icon1, ThemeUtils.vectorToBitmapTinted(context, R.drawable.ic_full_glass_2, R.color.utils_secondary_text_inverse));
                                        remoteViews.setImageViewBitmap(R.id.icon2, ThemeUtils.vectorToBitmapTinted(context, R.drawable.ic_full_bottle_2, R.color.utils_secondary_text_inverse));
                                        // The intent is bound to this app's package and marked
                                        // with intent_type 0, which WaterIntakeActionReceiver gets
                                        // when the glass area is tapped.
                                        Intent notificationIntentWaterNotification = new Intent(context, WaterIntakeActionReceiver.class);
                                        notificationIntentWaterNotification.setPackage(context.getPackageName());
                                        notificationIntentWaterNotification.putExtra("intent_type", 0);
                                        // The request code is the glass drawable id, different
                                        // from the bottle's below, so the two PendingIntents stay
                                        // separate; FLAG_CANCEL_CURRENT replaces any earlier one
                                        // with the same code.
                                        PendingIntent intentDismissWaterNotification = PendingIntent.getBroadcast(context, R.drawable.ic_full_glass_2, notificationIntentWaterNotification, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                        remoteViews.setOnClickPendingIntent(R.id.container2, intentDismissWaterNotification);
                                        // A new Intent object is built for the bottle so that the
                                        // glass PendingIntent keeps its own intent_type 0.
                                        notificationIntentWaterNotification = new Intent(context, WaterIntakeActionReceiver.class);
                                        notificationIntentWaterNotification.setPackage(context.getPackageName());
                                        notificationIntentWaterNotification.putExtra("intent_type", 1);
                                        // The bottle action uses intent_type 1 and the bottle
                                        // drawable id as its request code.
                                        intentDismissWaterNotification = PendingIntent.getBroadcast(context, R.drawable.ic_full_bottle_2, notificationIntentWaterNotification, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                        remoteViews.setOnClickPendingIntent(R.id.container3, intentDismissWaterNotification);
                                    } else {
                                        remoteViews.setImageViewBitmap(R.id.icon1, ThemeUtils.vectorToBitmapTinted(context, R.drawable.ic_full_glass_2_pro, R.color.utils_secondary_text_inverse));
                                        remoteViews.setImageViewBitmap(R.id.icon2, ThemeUtils.vectorToBitmapTinted(context, R.drawable.ic_full_bottle_2_pro, R.color.utils_secondary_text_inverse));
                                    }
                                    // Set only as the expanded view; the builder's normal content
                                    // still comes from buildDefaultNotification.
                                    builder.setCustomBigContentView(remoteViews);
                                }
                                // With the "swipe_dismiss_reminders" preference off, the
                                // notification is ongoing, so it cannot be swiped away, and
                                // auto-cancel removes it once the user taps it.
                                if (!PreferenceStore.getBoolean("swipe_dismiss_reminders", true)) {
                                    builder.setOngoing(true);
                                    builder.setAutoCancel(true);
                                }
                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                // Using a fixed id means a new water notification replaces the
                                // previous one rather than adding another.
                                notificationManager.notify(R.drawable.ic_water, builder.build());
                            }
                        } else if (item.getReminderType() == ReminderItem.REMINDER_TYPE_CHALLENGES) {
                            // These defaults remain for any challenge type id that matches none of
                            // the four exercises handled below.
                            String title = context.getString(R.string.title_challenges);
                            int dayNo = 0;
                            String subtitle = context.getString(R.string.tip_take_challenges);
                            Intent intent2 = null;
                            int drawable = 0;
                            int notificationId = 0;
                            // The challenge reminder is marked handled before its text is built,
                            // so a failure while building the text does not leave it pending.
                            ReminderDao.updateReminderAction(item.getId(), 1);
                            // Each exercise reads its level from its own preference key:
                            // challenge_2 for pull-ups, 3 for push-ups, 4 for sit-ups and 5 for
                            // squats, with level 1 as the default.
                            if (item.getReminderTypeId() == ReminderItem.REMINDER_TYPE_ID_PULL_UP) {
                                title = context.getString(R.string.title_pull_ups);
                                int pullUpsLevel = PreferenceStore.getInt("challenge_2_level", 1);
                                // The subtitle starts as the current level text, and the next sets
                                // are appended only if the day lookup succeeds.
                                subtitle = context.getString(R.string.label_current_level) + ": " + context.getString(R.string.label_level) + " " + pullUpsLevel;
                                // Levels 1 and 2 pick the first two plans; any other stored level
                                // uses the third plan.
                                if (pullUpsLevel == 1) {
                                    try {
                                        // The stored day is an index into the level's plan; when
                                        // it runs past the plan's end, get throws and the catch
                                        // below runs.
                                        dayNo = PreferenceStore.getInt("challenge_2_level_1_day", 0);
                                        ChallengeTrainingItem trainingItem = ChallengeData.getBeginnerPlan().get(dayNo);
                                        subtitle = subtitle + ". " + context.getString(R.string.label_next_sets) + ": " + trainingItem.getSetAsString();
                                    } catch (Exception ex) {
                                        // After a failed lookup the subtitle keeps only the level
                                        // text, and info_pro_unlock_levels is appended when the
                                        // "app_value_1" preference is false.
                                        ex.printStackTrace();
                                        if (!PreferenceStore.getBoolean("app_value_1", false)) {
                                            subtitle = subtitle + context.getString(R.string.info_pro_unlock_levels);
                                        }
                                    }
                                } else if (pullUpsLevel == 2) {
                                    try {
                                        dayNo = PreferenceStore.getInt("challenge_2_level_2_day", 0);
                                        ChallengeTrainingItem trainingItem = ChallengeData.getIntermediatePlan().get(dayNo);
                                        subtitle = subtitle + ". " + context.getString(R.string.label_next_sets) + ": " + trainingItem.getSetAsString();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (!PreferenceStore.getBoolean("app_value_1", false)) {
                                            subtitle = subtitle + context.getString(R.string.info_pro_unlock_levels);
                                        }
                                    }
                                } else {
                                    try {
                                        dayNo = PreferenceStore.getInt("challenge_2_level_3_day", 0);
                                        ChallengeTrainingItem trainingItem = ChallengeData.getAdvancedPlan().get(dayNo);
                                        subtitle = subtitle + ". " + context.getString(R.string.label_next_sets) + ": " + trainingItem.getSetAsString();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (!PreferenceStore.getBoolean("app_value_1", false)) {
                                            subtitle = subtitle + context.getString(R.string.info_pro_unlock_levels);
                                        }
                                    }
                                }
                                // The menu intent opens the main activity on the pull-up section;
                                // the drawable also serves as the notification id, so each
                                // exercise has its own notification.
                                intent2 = HealthAndFitnessActivity.createMenuIntent(context, R.id.navigation_pull_ups);
                                drawable = R.drawable.ic_pull_ups;
                                notificationId = R.drawable.ic_pull_ups;
                            } else if (item.getReminderTypeId() == ReminderItem.REMINDER_TYPE_ID_PUSH_UP) {
                                // Push-ups follow the same level and day logic as pull-ups, with
                                // the "challenge_3" keys and the ChallengeTables plans.
                                title = context.getString(R.string.title_push_ups);
                                int pushUpsLevel = PreferenceStore.getInt("challenge_3_level", 1);
                                subtitle = context.getString(R.string.label_current_level) + ": " + context.getString(R.string.label_level) + " " + pushUpsLevel;
                                if (pushUpsLevel == 1) {
                                    try {
                                        dayNo = PreferenceStore.getInt("challenge_3_level_1_day", 0);
                                        ChallengeTrainingItem trainingItem = ChallengeTables.getLevelOneItems().get(dayNo);
                                        subtitle = subtitle + ". " + context.getString(R.string.label_next_sets) + ": " + trainingItem.getSetAsString();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (!PreferenceStore.getBoolean("app_value_1", false)) {
                                            subtitle = subtitle + context.getString(R.string.info_pro_unlock_levels);
                                        }
                                    }
                                } else if (pushUpsLevel == 2) {
                                    try {
                                        dayNo = PreferenceStore.getInt("challenge_3_level_2_day", 0);
                                        ChallengeTrainingItem trainingItem = ChallengeTables.getLevelTwoItems().get(dayNo);
                                        subtitle = subtitle + ". " + context.getString(R.string.label_next_sets) + ": " + trainingItem.getSetAsString();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (!PreferenceStore.getBoolean("app_value_1", false)) {
                                            subtitle = subtitle + context.getString(R.string.info_pro_unlock_levels);
                                        }
                                    }
                                } else {
                                    try {
                                        dayNo = PreferenceStore.getInt("challenge_3_level_3_day", 0);
                                        ChallengeTrainingItem trainingItem = ChallengeTables.getLevelThreeItems().get(dayNo);
                                        subtitle = subtitle + ". " + context.getString(R.string.label_next_sets) + ": " + trainingItem.getSetAsString();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (!PreferenceStore.getBoolean("app_value_1", false)) {
                                            subtitle = subtitle + context.getString(R.string.info_pro_unlock_levels);
                                        }
                                    }
                                }
                                intent2 = HealthAndFitnessActivity.createMenuIntent(context, R.id.navigation_push_ups);
                                drawable = R.drawable.ic_push_ups;
                                notificationId = R.drawable.ic_push_ups;
                            } else if (item.getReminderTypeId() == ReminderItem.REMINDER_TYPE_ID_SIT_UP) {
                                // Sit-ups use the "challenge_4" keys and the ChallengeRepository
                                // plans.
                                title = context.getString(R.string.title_sit_ups);
                                int situpsLevel = PreferenceStore.getInt("challenge_4_level", 1);
                                subtitle = context.getString(R.string.label_current_level) + ": " + context.getString(R.string.label_level) + " " + situpsLevel;
                                if (situpsLevel == 1) {
                                    try {
                                        dayNo = PreferenceStore.getInt("challenge_4_level_1_day", 0);
                                        ChallengeTrainingItem trainingItem = ChallengeRepository.getLevelOneItems().get(dayNo);
                                        subtitle = subtitle + ". " + context.getString(R.string.label_next_sets) + ": " + trainingItem.getSetAsString();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (!PreferenceStore.getBoolean("app_value_1", false)) {
                                            subtitle = subtitle + context.getString(R.string.info_pro_unlock_levels);
                                        }
                                    }
                                } else if (situpsLevel == 2) {
                                    try {
                                        dayNo = PreferenceStore.getInt("challenge_4_level_2_day", 0);
                                        ChallengeTrainingItem trainingItem = ChallengeRepository.getLevelTwoItems().get(dayNo);
                                        subtitle = subtitle + ". " + context.getString(R.string.label_next_sets) + ": " + trainingItem.getSetAsString();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (!PreferenceStore.getBoolean("app_value_1", false)) {
                                            subtitle = subtitle + context.getString(R.string.info_pro_unlock_levels);
                                        }
                                    }
                                } else {
                                    try {
                                        dayNo = PreferenceStore.getInt("challenge_4_level_3_day", 0);
                                        ChallengeTrainingItem trainingItem = ChallengeRepository.getLevelThreeItems().get(dayNo);
                                        subtitle = subtitle + ". " + context.getString(R.string.label_next_sets) + ": " + trainingItem.getSetAsString();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (!PreferenceStore.getBoolean("app_value_1", false)) {
                                            subtitle = subtitle + context.getString(R.string.info_pro_unlock_levels);
                                        }
                                    }
                                }
                                intent2 = HealthAndFitnessActivity.createMenuIntent(context, R.id.navigation_sit_ups);
                                drawable = R.drawable.ic_sit_ups;
                                notificationId = R.drawable.ic_sit_ups;
                            } else if (item.getReminderTypeId() == ReminderItem.REMINDER_TYPE_ID_SQUAT) {
                                // Squats use the "challenge_5" keys and the SquatTrainingStore
                                // plans.
                                title = context.getString(R.string.title_squats);
                                int squatsLevel = PreferenceStore.getInt("challenge_5_level", 1);
                                subtitle = context.getString(R.string.label_current_level) + ": " + context.getString(R.string.label_level) + " " + squatsLevel;
                                if (squatsLevel == 1) {
                                    try {
                                        dayNo = PreferenceStore.getInt("challenge_5_level_1_day", 0);
                                        ChallengeTrainingItem trainingItem = SquatTrainingStore.getLevelOneItems().get(dayNo);
                                        subtitle = subtitle + ". " + context.getString(R.string.label_next_sets) + ": " + trainingItem.getSetAsString();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (!PreferenceStore.getBoolean("app_value_1", false)) {
                                            subtitle = subtitle + context.getString(R.string.info_pro_unlock_levels);
                                        }
                                    }
                                } else if (squatsLevel == 2) {
                                    try {
                                        dayNo = PreferenceStore.getInt("challenge_5_level_2_day", 0);
                                        ChallengeTrainingItem trainingItem = SquatTrainingStore.getLevelTwoItems().get(dayNo);
                                        subtitle = subtitle + ". " + context.getString(R.string.label_next_sets) + ": " + trainingItem.getSetAsString();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (!PreferenceStore.getBoolean("app_value_1", false)) {
                                            subtitle = subtitle + context.getString(R.string.info_pro_unlock_levels);
                                        }
                                    }
                                } else {
                                    try {
                                        dayNo = PreferenceStore.getInt("challenge_5_level_3_day", 0);
                                        ChallengeTrainingItem trainingItem = SquatTrainingStore.getLevelThreeItems().get(dayNo);
                                        subtitle = subtitle + ". " + context.getString(R.string.label_next_sets) + ": " + trainingItem.getSetAsString();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (!PreferenceStore.getBoolean("app_value_1", false)) {
                                            subtitle = subtitle + context.getString(R.string.info_pro_unlock_levels);
                                        }
                                    }
                                }
                                intent2 = HealthAndFitnessActivity.createMenuIntent(context, R.id.navigation_squats);
                                drawable = R.drawable.ic_squats;
                                notificationId = R.drawable.ic_squats;
                            } else {
                                // An unmatched type id opens the main activity directly, keeps the
                                // default title and subtitle, and uses the star icon for both the
                                // icon and the notification id.
                                intent2 = new Intent(context, HealthAndFitnessActivity.class);
                                intent2.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                drawable = R.drawable.ic_star;
                                notificationId = drawable;
                            }
                            // The exercise drawable and the notification id go into the builder,
                            // with the take-challenges tip as its last text argument.
                            androidx.core.app.NotificationCompat.Builder builder = NotificationHelper.buildDefaultNotification(context, intent2, drawable, notificationId, title, subtitle, context.getString(R.string.tip_take_challenges));
                            if (!PreferenceStore.getBoolean("swipe_dismiss_reminders", true)) {
                                builder.setOngoing(true);
                                builder.setAutoCancel(true);
                            }
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // Notifying with the per-exercise id replaces only that exercise's
                            // previous reminder, so reminders for different exercises can be shown
                            // at the same time.
                            notificationManager.notify(notificationId, builder.build());
                        } else if (item.getReminderType() == ReminderItem.REMINDER_TYPE_WEIGHT) {
                            String message = null;
                            // Reads the most recent weight entry before now; if there is none, the
                            // message stays null and the notification shows only the title and
                            // tip.
                            WeightTrackerItem weightItem = WeightTrackerDao.getLatestBefore(System.currentTimeMillis());
                            // The weight unit index selects the label from R.array.weight_unit;
                            // the conversions below show that 0 is kilograms.
                            int selectedWeightUnit = PreferenceStore.getInt("default_weight_unit", 0);
                            String[] weightUnit = context.getResources().getStringArray(R.array.weight_unit);
                            String tip = RandomUtils.getRandomString(context,
                                    R.string.tip_log_weight_1,
                                    R.string.tip_log_weight_2
                            );
                            // As in the other branches, the action is recorded before the
                            // notification is built.
                            ReminderDao.updateReminderAction(item.getId(), 1);
                            if (weightItem != null) {
                                // The goal type comes from the "weight_goal_type" preference,
                                // defaulting to weight loss, and the latest goal of that type as
                                // of now is looked up.
                                GoalsItem goalsItem = GoalsTable.getLatestGoal(PreferenceStore.getInt("weight_goal_type", GoalsItem.WEIGHT_LOSS), System.currentTimeMillis());
                                // The stored weight is converted only when its unit differs from
                                // the selected one; a 154 lb entry with kilograms selected goes
                                // through lbToKg (about 69.85) before being formatted to one
                                // decimal.
                                message = selectedWeightUnit == weightItem.getWeightUnit()
                                        ? context.getString(R.string.label_current_weight) + ": " + TextViewUtils.formatOneDecimal(weightItem.getWeight()) + " " + weightUnit[selectedWeightUnit]
                                        : selectedWeightUnit == 0
                                        ? context.getString(R.string.label_current_weight) + ": " + TextViewUtils.formatOneDecimal(UnitConverter.lbToKg(weightItem.getWeight())) + " " + weightUnit[selectedWeightUnit]
                                        : context.getString(R.string.label_current_weight) + ": " + TextViewUtils.formatOneDecimal(UnitConverter.kgToLb(weightItem.getWeight())) + " " + weightUnit[selectedWeightUnit];
                                if (goalsItem != null) {
                                    Type objectType = new TypeToken<WeightGoalItem>() {
                                    }.getType();
                                    // The goal's JSON payload is parsed into a WeightGoalItem
                                    // holding the target weight, its unit and its date.
                                    WeightGoalItem weightGoalItem = new Gson().fromJson(goalsItem.getGoalTypeItem(), objectType);
                                    // The goal weight is appended only while its goal date is
                                    // still ahead; an expired goal leaves just the current weight.
                                    if (System.currentTimeMillis() < weightGoalItem.getGoalDate()) {
                                        // The goal weight goes through the same unit check and
                                        // conversion as the current weight, so both parts of the
                                        // message use one unit.
                                        message = selectedWeightUnit == weightGoalItem.getWeightUnit()
                                                ? message + " " + context.getString(R.string.label_goal_weight) + ": " + TextViewUtils.formatOneDecimal(weightGoalItem.getGoalWeight()) + " " + weightUnit[selectedWeightUnit]
                                                : selectedWeightUnit == 0
                                                ? message + " " + context.getString(R.string.label_goal_weight) + ": " + TextViewUtils.formatOneDecimal(UnitConverter.lbToKg(weightGoalItem.getGoalWeight())) + " " + weightUnit[selectedWeightUnit]
                                                : message + " " + context.getString(R.string.label_goal_weight) + ": " + TextViewUtils.formatOneDecimal(UnitConverter.kgToLb(weightGoalItem.getGoalWeight())) + " " + weightUnit[selectedWeightUnit];
                                    }
                                }
                            }
                            // Opens the weight tracker section on tap; the fixed weight-tracker id
                            // makes each weight reminder replace the previous one.
                            androidx.core.app.NotificationCompat.Builder builder = NotificationHelper.buildDefaultNotification(
                                    context,
                                    HealthAndFitnessActivity.createMenuIntent(context, R.id.navigation_weight_tracker),
                                    R.drawable.ic_weight_tracker, R.drawable.ic_weight_tracker,
                                    context.getString(R.string.label_weight),
                                    tip, message);
                            if (!PreferenceStore.getBoolean("swipe_dismiss_reminders", true)) {
                                builder.setOngoing(true);
                                builder.setAutoCancel(true);
                            }
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.notify(R.drawable.ic_weight_tracker, builder.build());
                        } else if (item.getReminderType() == ReminderItem.REMINDER_TYPE_FOOD) {
                            String message;
                            String title = context.getString(R.string.title_foods);
                            String tip = context.getString(R.string.info_no_food_added);
                            int icon = R.drawable.ic_diary;
                            // Each meal id sets its own title, tip set and icon; an unmatched id
                            // keeps the generic foods title, the no-food tip and the diary icon.
                            switch (item.getReminderTypeId()) {
                                case ReminderItem.REMINDER_TYPE_ID_BREAKFAST:
                                    title = context.getString(R.string.label_breakfast);
                                    tip = RandomUtils.getRandomString(context, R.string.tip_log_breakfast_1, R.string.tip_log_breakfast_2, R.string.tip_log_breakfast_3);
                                    icon = R.drawable.ic_breakfast;
                                    break;
                                case ReminderItem.REMINDER_TYPE_ID_LUNCH:
                                    title = context.getString(R.string.label_lunch);
                                    tip = RandomUtils.getRandomString(context, R.string.tip_log_lunch_1, R.string.tip_log_lunch_2, R.string.tip_log_lunch_1);
                                    icon = R.drawable.ic_lunch;
                                    break;
                                case ReminderItem.REMINDER_TYPE_ID_SNACKS:
                                    title = context.getString(R.string.label_snacks);
                                    tip = RandomUtils.getRandomString(context, R.string.tip_log_snacks_1, R.string.tip_log_snacks_1);
                                    icon = R.drawable.ic_snacks;
                                    break;
                                case ReminderItem.REMINDER_TYPE_ID_DINNER:
                                    title = context.getString(R.string.label_dinner);
                                    tip = RandomUtils.getRandomString(context, R.string.tip_log_dinner_1, R.string.tip_log_dinner_2, R.string.tip_log_dinner_1);
                                    icon = R.drawable.ic_dinner;
                                    break;
                            }
                            // Like the other reminders, the food reminder is marked handled before
                            // calories are computed.
                            ReminderDao.updateReminderAction(item.getId(), 1);
                            message = null;
                            float calorieIntake = 0;
                            // Adds up the calories of every diary entry for today.
                            List<DiaryFoodItem> todaysDiary = DiaryFoodTable.getFoodsForDay(System.currentTimeMillis());
                            for (DiaryFoodItem foodItem : todaysDiary)
                                calorieIntake += foodItem.getCalories();
                            float givenCalorieIntake = 0;
                            // The calorie target comes from the latest macro goal's JSON, or from
                            // the default macro goal when no such goal exists.
                            GoalsItem goalsItem = GoalsTable.getLatestGoal(GoalsItem.MACRO, System.currentTimeMillis());
                            if (goalsItem != null) {
                                Type type = new TypeToken<MacroGoalItem>() {
                                }.getType();
                                Gson jsonConverter = new Gson();
                                MacroGoalItem plannedGoalItem = jsonConverter.<MacroGoalItem>fromJson(goalsItem.getGoalTypeItem(), type);
                                givenCalorieIntake = plannedGoalItem.getCalories();
                            } else {
                                MacroGoalItem defaultGoalItem = GoalDefaults.getDefaultMacroGoal(System.currentTimeMillis());
                                givenCalorieIntake = defaultGoalItem.getCalories();
                            }
                            // Only intake above the target hides the message. With a 2000 target
                            // and 1450 eaten, the text is built from the float 550.0 followed by
                            // the calorie unit label; when intake equals the target, it shows 0.0.
                            if (calorieIntake > givenCalorieIntake)
                                message = null;
                            else
                                message = context.getString(R.string.label_left_for_today, (givenCalorieIntake - calorieIntake) + " " + context.getString(R.string.label_calorie_unit));

                            // All meal reminders open the diary section on tap.
                            androidx.core.app.NotificationCompat.Builder builder = NotificationHelper.buildDefaultNotification(
                                    context,
                                    HealthAndFitnessActivity.createMenuIntent(context, R.id.navigation_diary),
                                    icon, icon,
                                    title,
                                    tip, message);
                            if (!PreferenceStore.getBoolean("swipe_dismiss_reminders", true)) {
                                builder.setOngoing(true);
                                builder.setAutoCancel(true);
                            }
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // The icon doubles as the notification id, so each meal type keeps its
                            // own notification while repeats of the same meal replace each other.
                            notificationManager.notify(icon, builder.build());
                        }
                    }
                } catch (Exception ex) {
                    // The reminder's type and type id go to the Crashlytics log before the
                    // exception is reported through AnalyticsLogger, so failures can be tied to a
                    // reminder kind.
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("Reminder Type: " + item.getReminderType() + ", Reminder Type ID: " + item.getReminderTypeId());
                    AnalyticsLogger.logException(ex);
                }
            }
            // The second scheduling pass runs only after at least one pill course was closed out
            // during this broadcast.
            if (rescheduleAlarm) {
                ReminderScheduler.scheduleReminders(context);
            }
            // Every pill dose collected in this broadcast is delivered in a single launch of
            // PillReminderActionActivity.
            if(pillCourseReminderItems.size()>0){
                Intent intent2 = new Intent(context, PillReminderActionActivity.class);
                // NEW_TASK is required to start an activity from a receiver's non-Activity
                // context; CLEAR_TASK clears any existing task so the activity opens fresh.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The list goes in as a parcelable array extra under "intent_item", which is why
                // PillCourseReminderItem is built from copied fields rather than passing the
                // database items.
                intent2.putParcelableArrayListExtra("intent_item", pillCourseReminderItems);
                context.startActivity(intent2);
            }
        }
    }
}
