/*
 * Runs when a job scheduled by FirebaseBackupService meets its network condition. It starts that
 * service in the foreground from Android O onward, passing intent type 1001 and the stored
 * "app_value_6" flag as the Wi-Fi-only extra. The job is then marked finished with no reschedule
 * and no retry.
 */
package com.obdeto.healthplus.service.sync;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import preferences.PreferenceStore;

import base.AnalyticsLogger;

public class FirebaseSyncJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Intent intent = new Intent(this, FirebaseBackupService.class);
        intent.putExtra("intent_type", 1001);
        intent.putExtra("wifi_only_sync", PreferenceStore.getBoolean("app_value_6", true));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        AnalyticsLogger.logEvent("Background_Sync", "Backup", "Scheduled");
        jobFinished(params, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
