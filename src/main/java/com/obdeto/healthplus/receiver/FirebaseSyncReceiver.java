/*
 * Handles a broadcast, such as the repeating alarm set in
 * ReminderRegisterReceiver.scheduleAutoSync, by starting FirebaseBackupService with intent_type
 * 1000 and a wifi_only_sync flag. It does nothing when the app_value_4 preference is false.
 */
package com.obdeto.healthplus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obdeto.healthplus.service.sync.FirebaseBackupService;

import sync.SyncScheduler;

import preferences.PreferenceStore;

public class FirebaseSyncReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PreferenceStore.getBoolean("app_value_4", false)) {
            return;
        }

        SyncScheduler.getInstance(context).acquireFor(60000L);

        Intent sync_intent = new Intent(context, FirebaseBackupService.class);
        sync_intent.putExtra("intent_type", 1000);
        // wifi_only_sync defaults to true when app_value_6 has never been stored.
        sync_intent.putExtra("wifi_only_sync", PreferenceStore.getBoolean("app_value_6",true));

        // From API 26 a service started while the app may be in the background has to be started
        // as a foreground service.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(sync_intent);
        } else {
            context.startService(sync_intent);
        }
    }

}
