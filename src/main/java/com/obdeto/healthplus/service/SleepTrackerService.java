package com.obdeto.healthplus.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.SleepTrackerItem;

import java.util.Calendar;

import app.database.SleepDao;
import app.notification.NotificationHelper;
import helpers.SleepPreferences;
import sync.SyncScheduler;

/**
 * Tracks one night's sleep from the screen. SleepTrackerReceiver starts it at 20:00; it runs in the
 * foreground and notes each time the screen goes off and on. The longest time the screen stayed
 * off is the night's sleep. The night ends at the first screen-on after noon, or when the service
 * is stopped (the next evening's restart, or tracking turned off); the sleep is then stored through
 * SleepDao against the goal hours kept under "Sleep14".
 */
public class SleepTrackerService extends Service {

    long nightEnd;
    long screenOffTime;
    long sleepStart;
    long sleepEnd;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long now = System.currentTimeMillis();
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                screenOffTime = now;
            } else if (screenOffTime > 0) {
                if (now - screenOffTime > sleepEnd - sleepStart) {
                    sleepStart = screenOffTime;
                    sleepEnd = now;
                }
                screenOffTime = 0;
                if (now >= nightEnd) {
                    stopSelf();
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = NotificationHelper.buildNotification(this,
                HealthAndFitnessActivity.createMenuIntent(this, R.id.navigation_sleep),
                R.string.title_sleep, R.drawable.ic_sleep, -2, "ongoing",
                getString(R.string.title_sleep), getString(R.string.info_sleep_tracking), "").build();
        if (Build.VERSION.SDK_INT >= 34) {
            startForeground(R.string.title_sleep, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_HEALTH);
        } else {
            startForeground(R.string.title_sleep, notification);
        }
        // A repeated start keeps the night already being tracked.
        if (nightEnd == 0) {
            Calendar noon = Calendar.getInstance();
            if (noon.get(Calendar.HOUR_OF_DAY) >= 12) {
                noon.add(Calendar.DAY_OF_MONTH, 1);
            }
            noon.set(Calendar.HOUR_OF_DAY, 12);
            noon.set(Calendar.MINUTE, 0);
            noon.set(Calendar.SECOND, 0);
            noon.set(Calendar.MILLISECOND, 0);
            nightEnd = noon.getTimeInMillis();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(screenReceiver, filter);
            new SleepPreferences(this).setActive(true);
        }
        SyncScheduler.getInstance(this).release();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (nightEnd != 0) {
            unregisterReceiver(screenReceiver);
        }
        // A span still open when the service stops has no end yet and is left out.
        if (sleepEnd > sleepStart) {
            long goal = (long) (getSharedPreferences("SLEEP_PREFERENCES", MODE_PRIVATE).getFloat("Sleep14", 8f) * 3600000L);
            SleepTrackerItem item = new SleepTrackerItem();
            item.setStartTime(sleepStart);
            item.setEndTime(sleepEnd);
            item.setTimeSlept(sleepEnd - sleepStart);
            item.setGoalSleepTime(goal);
            item.setSleepDebt(Math.max(0, goal - (sleepEnd - sleepStart)));
            SleepDao.insertSleep(item);
        }
        new SleepPreferences(this).setActive(false);
        stopForeground(true);
        super.onDestroy();
    }
}
