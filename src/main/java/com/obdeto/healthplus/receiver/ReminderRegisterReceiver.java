/*
 * Re-arms the app's alarms and restarts background work on every broadcast it receives. Each call
 * first schedules the next midnight DATE_CHANGED broadcast, which this receiver handles, so the
 * chain keeps going. It then handles the date-change and package-update cases, schedules the 20:00
 * sleep alarm, starts the step counter service when needed and sets the repeating auto-sync alarm.
 * Last, it calls ReminderScheduler.scheduleReminders.
 */
package com.obdeto.healthplus.receiver;

import helpers.ServiceLauncher;
import helpers.SleepPreferences;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.StepCounterItem;
import com.obdeto.healthplus.service.StepCounterService;

import sync.SyncScheduler;

import app.database.ReminderDao;
import app.database.StepCounterDao;

import preferences.PreferenceStore;

import app.util.AppUtils;

import java.util.Calendar;

import base.AnalyticsLogger;

import reminder.ReminderScheduler;

public class ReminderRegisterReceiver extends BroadcastReceiver {


    /**
     * Marks the sleep schedule as not scheduled. If sleep tracking is enabled, it then replaces
     * any pending SleepTrackerReceiver alarm with one for 20:00 today in local time, and the time
     * is not moved to tomorrow when 20:00 has already passed.
     */
    public static void scheduleSleepAlarm(Context context, AlarmManager alarmManager) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("SLEEP_PREFERENCES", Context.MODE_PRIVATE);
        SleepPreferences sleepPreferences = new SleepPreferences(sharedPreferences);

        sleepPreferences.setScheduled(false);
        if (sleepPreferences.isEnabled()) {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(System.currentTimeMillis());
            calendar1.set(Calendar.HOUR_OF_DAY, 20);
            calendar1.set(Calendar.MINUTE, 0);
            calendar1.set(Calendar.SECOND, 0);
            calendar1.set(Calendar.MILLISECOND, 0);

            Intent sleep_intent_action = new Intent(context, SleepTrackerReceiver.class);
            sleep_intent_action.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // R.string.title_sleep serves only as the request code, so each call builds a matching
            // PendingIntent that cancel and FLAG_UPDATE_CURRENT replace rather than duplicate.
            PendingIntent upper_pending_intent = PendingIntent.getBroadcast(context, R.string.title_sleep, sleep_intent_action, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(upper_pending_intent);
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(), upper_pending_intent);
        }
    }

    /**
     * Starts StepCounterService only after a step goal is set and only when the service is not
     * already running. Because the method is synchronized, concurrent calls run one after another
     * through the check and the launch.
     */
    private synchronized static void handleStepCounterAction(
            Context context,
            String action
    ) {
        boolean isServiceRunning = false;

        if (!PreferenceStore.getBoolean("step_goal_set", false)) {
            return;
        }

        boolean isStepCounterRunning = AppUtils.isServiceRunning(StepCounterService.class);

        Intent intent = new Intent(context, StepCounterService.class);

        // On DATE_CHANGED the daily step deltas are cleared and the service is stopped.
        // isServiceRunning stays false, so the service is always relaunched for the new day.
        if (action.equalsIgnoreCase("com.obdeto.healthplus.DATE_CHANGED")) {
            PreferenceStore.putInt("step_delta",0);
            PreferenceStore.putString("step_hour_delta","");
            context.stopService(intent);
        } else {
            isServiceRunning = isStepCounterRunning;
        }

        StepCounterService.active = true;

        if (!isServiceRunning) {
            SyncScheduler.getInstance(context).acquire();
            ServiceLauncher.launch(context, intent);
        }
    }

    /**
     * Runs only when app_value_4 is true. It sets a repeating FirebaseSyncReceiver alarm whose
     * first trigger is the app_value_7 timestamp (default now) plus 1 day when app_value_5 is 0,
     * or plus 7 days otherwise, and it repeats at that same interval. For example, with
     * app_value_5 = 1 and a stored time of Monday 10:00, it first fires the next Monday at 10:00,
     * then every 604800000 ms.
     */
    private static void scheduleAutoSync(Context context, AlarmManager alarmManager) {
        if (!PreferenceStore.getBoolean("app_value_4", false)) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(PreferenceStore.getLong("app_value_7", System.currentTimeMillis()));

        long interval;

        int weekly = PreferenceStore.getInt("app_value_5",1);
        if (weekly==0) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            interval = (long) (AlarmManager.INTERVAL_DAY);
        } else {
            calendar.add(Calendar.DAY_OF_YEAR, 7);
            interval = (long) (AlarmManager.INTERVAL_DAY * 7);
        }

        Intent notificationIntent = new Intent(context, FirebaseSyncReceiver.class);
        // The fixed request code R.string.label_enable_auto_sync means rescheduling replaces the
        // earlier alarm instead of adding a second one.
        PendingIntent pendingIntent_ = PendingIntent.getBroadcast(context, R.string.label_enable_auto_sync, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                (long) (calendar.getTimeInMillis()),
                interval,
                pendingIntent_
        );
    }

    /**
     * Sets a one-shot alarm for the next local midnight that sends the DATE_CHANGED action to this
     * package. Whether it is called at 23:59 or at 00:01, it targets the 00:00 that follows.
     */
    public static void scheduleDateChangeAlarm(Context context, AlarmManager alarmManager) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        calendar.add(Calendar.DAY_OF_MONTH, 1);

        Intent intent_ = new Intent();
        intent_.setAction("com.obdeto.healthplus.DATE_CHANGED");
        // setPackage limits delivery of this custom action to this app's own receivers.
        intent_.setPackage(context.getPackageName());
        intent_.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        PendingIntent upper_pending_intent = PendingIntent.getBroadcast(context, R.string.title_exit, intent_, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), upper_pending_intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Rescheduled on every broadcast, before the action checks, so each delivery, including
        // the midnight one itself, arms the next midnight.
        scheduleDateChangeAlarm(context, alarmManager);

        if (intent.getAction() != null && intent.getAction().equals("com.obdeto.healthplus.DATE_CHANGED")) {
            ReminderDao.resetReminderActions();
        }

        // After an app update, logs the new versionName and deletes stored step rows whose step
        // count is 0. Any exception here is swallowed, so the rest of the rescheduling still runs.
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                String version = pInfo.versionName;
                AnalyticsLogger.logEvent("Application_Updated", "Application", version);
                for (StepCounterItem stepCounterItem : StepCounterDao.getAll()) {
                    if (stepCounterItem.steps == 0) {
                        StepCounterDao.deleteById(stepCounterItem.id);
                    }
                }

            } catch (Exception e) {
            }
        }

        scheduleSleepAlarm(context, alarmManager);

        // The raw action is passed on, and DATE_CHANGED makes the step service restart with
        // cleared deltas.
        handleStepCounterAction(context, intent.getAction());

        scheduleAutoSync(context, alarmManager);

        ReminderScheduler.scheduleReminders(context);
    }
}
