/*
 * Runs when a profile exists and sleep tracking is enabled. It marks sleep tracking inactive,
 * calls SyncScheduler.acquireFor with 60000 ms and restarts SleepTrackerService. It is the target
 * of the 20:00 alarm set by ReminderRegisterReceiver.scheduleSleepAlarm.
 */
package com.obdeto.healthplus.receiver;

import helpers.ServiceLauncher;
import helpers.SleepPreferences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdeto.healthplus.service.SleepTrackerService;

import sync.SyncScheduler;

import app.database.ProfileDetailsTable;

public class SleepTrackerReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (ProfileDetailsTable.getProfile() != null) {
            SleepPreferences sleepPreferences = new SleepPreferences(context);

            if (sleepPreferences.isEnabled()) {
                sleepPreferences.setActive(false);

                SyncScheduler.getInstance(context).acquireFor(60000L);

                Intent sleep_tracker = new Intent(context, SleepTrackerService.class);
                // Stopping before launching makes the service start anew even if it was already
                // running.
                context.stopService(sleep_tracker);
                ServiceLauncher.launch(context, sleep_tracker);
            }


        }


    }
}
