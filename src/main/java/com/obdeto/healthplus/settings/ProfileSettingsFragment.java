/*
 * Drives the account and cloud-backup settings screen: it shows a sign-up empty state, or, once
 * PreferenceStore reports a logged-in user, the email, last backup time and auto-sync controls. A
 * sign-up tap launches LoginActivity, and onActivityResult passes that result on to
 * BackupAndRestoreActivity and then restarts the app at SplashScreenActivity. The auto-sync switch
 * and the interval spinner store their choices in PreferenceStore and schedule or cancel one
 * repeating AlarmManager broadcast to FirebaseSyncReceiver, built with the same intent and request
 * code everywhere. Manual backups start FirebaseBackupService, and a SharedPreferences listener
 * rewrites the last-backup label when the sync_in_progress flag turns false.
 */
package com.obdeto.healthplus.settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.droidinfinity.commonutilities.authentication.ChangePasswordActivity;
import com.android.droidinfinity.commonutilities.authentication.LoginActivity;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.Switch;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ProfileDetailsItem;
import com.obdeto.healthplus.profile.BackupAndRestoreActivity;
import com.obdeto.healthplus.receiver.FirebaseSyncReceiver;
import com.obdeto.healthplus.service.sync.FirebaseBackupService;
import com.obdeto.healthplus.splash.SplashScreenActivity;

import base.AnalyticsLogger;
import base.BaseFragment;
import app.database.ProfileDetailsTable;
import app.dialog.ProFeatureDialog;
import app.dialog.SimpleDialogBuilder;
import app.rating.DropdownSpinner;
import preferences.PreferenceStore;
import toggle.SwitchView;
import app.util.DateTimeUtils;

import java.util.Calendar;

public class ProfileSettingsFragment extends BaseFragment
        implements DropdownSpinner.OnEntrySelectedListener {
    View rootView;
    EmptyStateLayout emptyState;
    LabelView emailLabel, changePasswordLabel, syncNowLabel, lastBackupLabel;
    View goProView;
    Switch autoSyncSwitch, wifiOnlySwitch;
    Spinner syncIntervalSpinner;
    SharedPreferences preferences;


    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so an
     * anonymous listener with no other reference could be collected and stop firing. It is
     * registered in setupListeners and removed in onDestroy.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only a change of sync_in_progress back to false matters; the label is then rebuilt
            // from the timestamp under app_value_7, the same value refreshContent shows, read
            // through PreferenceStore rather than the sharedPreferences argument.
            if (key.equalsIgnoreCase("sync_in_progress")) {
                if (!PreferenceStore.getBoolean("sync_in_progress", false)) {
                    long lastBackupTime = PreferenceStore.getLong("app_value_7", -1L);
                    lastBackupLabel.setText(getString(R.string.label_last_back_up) + " : " + DateTimeUtils.formatShortTime(lastBackupTime));
                }
            }
        }
    };

    /**
     * A backup starts only when both common_value_1 and app_value_1 are true, the same pair
     * bindViews checks to choose between the auto-sync switch and the go-pro view; otherwise the
     * pro-feature dialog opens instead.
     */
    private void startBackup() {
        if (PreferenceStore.getBoolean("common_value_1", false) &&
                PreferenceStore.getBoolean("app_value_1", false)) {

            AnalyticsLogger.logEvent("Background_Sync", "Backup", "Settings");

            Intent intent = new Intent(getContext(), FirebaseBackupService.class);
            // The manual path always passes false for wifi_only_sync, whatever value the wifi-only
            // switch stored under app_value_6.
            intent.putExtra("wifi_only_sync", false);

            // From Android 8 (API 26), a service started while the app may be in the background
            // has to be started as a foreground service, so the call is chosen by SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                getBaseActivity().startForegroundService(intent);
            else
                getBaseActivity().startService(intent);
        } else {
            ProFeatureDialog.showProFeatureInfo(getBaseActivity(), getString(R.string.info_pro_backup));
        }
    }

    /**
     * syncIntervalSpinner is wired to this listener in setupListeners; the view id check ignores
     * any other source. The chosen position is stored under app_value_5 and the repeating sync
     * alarm is rescheduled from the stored last-backup time.
     */
    @Override
    public void onEntrySelected(View v, int position) {
        int id = v.getId();

        if (id == R.id.sync_interval) {
            PreferenceStore.putInt("app_value_5", position);

            // When no time is stored, the default of now makes the difference about 0, below 500
            // ms, so the current time is written and the alarm below is anchored to now. A stored
            // time more than 500 ms old is left unchanged.
            if (System.currentTimeMillis() - PreferenceStore.getLong("app_value_7", System.currentTimeMillis()) < 500)
                PreferenceStore.putLong("app_value_7", System.currentTimeMillis());

            AlarmManager manager = (AlarmManager) getBaseActivity().getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(PreferenceStore.getLong("app_value_7", System.currentTimeMillis()));
            long dayInterval;
            // Position 0 means daily and any other position weekly. Example: a stored time of
            // Monday 09:00 with position 1 gives a first trigger on the next Monday at 09:00, then
            // one every 7 days; position 0 gives Tuesday 09:00, then one every 24 hours.
            switch (position) {
                case 0:
                    dayInterval = AlarmManager.INTERVAL_DAY;
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    break;
                case 1:
                default:
                    dayInterval = AlarmManager.INTERVAL_DAY * 7;
                    calendar.add(Calendar.DAY_OF_YEAR, 7);
                    break;
            }

            Intent alarmIntent = new Intent(getContext(), FirebaseSyncReceiver.class);
            alarmIntent.setPackage(getContext().getPackageName());
            // The intent and the request code match those used by the auto-sync toggle. As a
            // result this alarm replaces the earlier one instead of adding a second, and the
            // toggle's cancel call finds it. FLAG_IMMUTABLE is set because recent Android versions
            // require every PendingIntent to declare its mutability.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(),
                    R.string.label_enable_auto_sync,
                    alarmIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    dayInterval, pendingIntent);
        }
    }

    /**
     * Request 4502 is the ChangePasswordActivity result and 4501 the LoginActivity result. 7002,
     * 7003 and 7004 are the BackupAndRestoreActivity results started from the 4501 branch. The
     * blocks are separate ifs, but each request code matches only one of them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful password change only shows a snackbar; any other result code does nothing.
        if (requestCode == 4502) {
            if (resultCode == Activity.RESULT_OK)
                getBaseActivity().showSnackbar(getString(R.string.info_password_changed), -2);
        }

        if (requestCode == 4501 && resultCode == Activity.RESULT_OK) {

            // log_in_type chooses the next step. 0 opens BackupAndRestoreActivity with sync_type 1
            // under 7002. 1 saves the returned email_id on the profile and uses sync_type 0 under
            // 7004. 2 forwards the whole login result as intent_item with sync_type 2 under 7003.
            // A missing extra reads as -1.
            if (data.getIntExtra("log_in_type", -1) == 0) {

                PreferenceStore.putBoolean("user_logged_in", true);
                PreferenceStore.putInt("user_log_in_type", 0);

                Intent intent = new Intent(getContext(), BackupAndRestoreActivity.class);
                intent.putExtra("sync_type", 1);

                startActivityForResult(intent, 7002);
            } else if (data.getIntExtra("log_in_type", -1) == 1) {

                PreferenceStore.putBoolean("user_logged_in", true);
                PreferenceStore.putInt("user_log_in_type", 1);

                ProfileDetailsItem item = ProfileDetailsTable.getProfile();
                item.setEmailId(data.getStringExtra("email_id"));
                ProfileDetailsTable.updateEmail(item);


                Intent intent = new Intent(getContext(), BackupAndRestoreActivity.class);
                intent.putExtra("sync_type", 0);

                startActivityForResult(intent, 7004);
            } else if (data.getIntExtra("log_in_type", -1) == 2) {
                PreferenceStore.putBoolean("user_logged_in", true);
                PreferenceStore.putInt("user_log_in_type", 2);

                Intent intent = new Intent(getContext(), BackupAndRestoreActivity.class);
                intent.putExtra("sync_type", 2);
                intent.putExtra("intent_item", data);

                startActivityForResult(intent, 7003);
            } else {
                // Any other log_in_type leaves user_logged_in unchanged and ends the method after
                // the authentication error dialog.
                SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_authentication));
                return;
            }
        }

        // The 7002 and 7004 blocks run whatever resultCode came back. Both store the current time
        // under app_value_7, log the event, launch SplashScreenActivity and finish the host
        // activity, so the app starts again from the splash screen.
        if (requestCode == 7004) {
            PreferenceStore.putLong("app_value_7", System.currentTimeMillis());

            AnalyticsLogger.logEvent("Sign_Up", "Authentication", "password");
            startActivity(new Intent(getContext(), SplashScreenActivity.class));
            getBaseActivity().finish();

            return;
        }


        // Unlike 7004, this path also sets user_created and full_user_created.
        if (requestCode == 7002) {
            PreferenceStore.putBoolean("user_created", true);
            PreferenceStore.putBoolean("full_user_created", true);
            PreferenceStore.putLong("app_value_7", System.currentTimeMillis());

            AnalyticsLogger.logEvent("Log_In", "Authentication", "password");
            startActivity(new Intent(getContext(), SplashScreenActivity.class));
            getBaseActivity().finish();

            return;
        }


        // The 7003 result carries its own sync_type. For 0, the email comes from the login intent
        // nested under intent_item and a sign-up is logged. For any other value, the user-created
        // flags are set and a log-in is logged. A null data intent skips the whole block, leaving
        // the app on this screen.
        if (requestCode == 7003 && data != null) {
            PreferenceStore.putLong("app_value_7", System.currentTimeMillis());

            if (data.getIntExtra("sync_type", 0) == 0) {
                Intent mIntent = (Intent) data.getParcelableExtra("intent_item");

                ProfileDetailsItem item = ProfileDetailsTable.getProfile();
                item.setEmailId(mIntent.getStringExtra("email_id"));
                ProfileDetailsTable.updateEmail(item);

                AnalyticsLogger.logEvent("Sign_Up", "Authentication", "google.com");
            } else {

                PreferenceStore.putBoolean("user_created", true);
                PreferenceStore.putBoolean("full_user_created", true);
                AnalyticsLogger.logEvent("Log_In", "Authentication", "google.com");
            }

            startActivity(new Intent(getContext(), SplashScreenActivity.class));
            getBaseActivity().finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_profile_settings, container, false);
        getBaseActivity().setScreenName("Profile Settings");

        // bindViews has to run first, because setupListeners and refreshContent both use the view
        // fields it fills.
        bindViews();
        setupListeners();
        refreshContent();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in setupListeners, which is also where preferences is
        // assigned, so onCreateView must have run before this.
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        // The package name plus _preferences is the name Android uses for the default shared
        // preferences, so changes written to that file reach preferenceListener.
        preferences = getBaseActivity().getSharedPreferences(getBaseActivity().getPackageName() + "_preferences", Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

        emptyState.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locks the screen to its current orientation before the login screen opens under
                // request 4501.
                getBaseActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                Intent intent = new Intent(getBaseActivity(), LoginActivity.class);
                intent.putExtra("app_icon", R.mipmap.ic_launcher);
                intent.putExtra("allow_skip", false);
                startActivityForResult(intent, 4501);
            }
        });


        changePasswordLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ChangePasswordActivity.class);
                startActivityForResult(intent, 4502);
            }
        });

        goProView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProFeatureDialog.showProFeatureInfo(getBaseActivity(), getString(R.string.info_pro_backup));
            }
        });

        // Tapping the sync-now row or the last-backup row both start a manual backup.
        syncNowLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBackup();
            }
        });

        lastBackupLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBackup();
            }
        });

        autoSyncSwitch.setToggleListener(new SwitchView.ToggleListener() {
            @Override
            public void onToggle(SwitchView switchView, boolean b) {
                // app_value_4 is what refreshContent reads to decide whether container1, holding
                // the interval and wifi-only controls, is shown.
                PreferenceStore.putBoolean("app_value_4", b);

                AlarmManager manager = (AlarmManager) getBaseActivity().getSystemService(Context.ALARM_SERVICE);
                Intent alarmIntent;
                PendingIntent pendingIntent;

                // Enabling resets the interval to daily. The spinner gets a fresh adapter,
                // position 0 is selected and stored, and the first broadcast is set for 24 hours
                // from now (calendar day + 1), then one every day.
                if (b) {
                    rootView.findViewById(R.id.container1).setVisibility(View.VISIBLE);

                    ArrayAdapter adapter = ArrayAdapter.createFromResource(getBaseActivity(), R.array.sync_interval, R.layout.row_simple_spinner_item);

                    syncIntervalSpinner.setAdapter(adapter);
                    // Shows the stored wifi-only value, or true when nothing is stored.
                    wifiOnlySwitch.setChecked(PreferenceStore.getBoolean("app_value_6", true));
                    syncIntervalSpinner.selectPosition(0);

                    PreferenceStore.putInt("app_value_5", 0);

                    alarmIntent = new Intent(getContext(), FirebaseSyncReceiver.class);
                    alarmIntent.setPackage(getContext().getPackageName());
                    pendingIntent = PendingIntent.getBroadcast(getContext(),
                            R.string.label_enable_auto_sync,
                            alarmIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                            AlarmManager.INTERVAL_DAY,
                            pendingIntent);

                    AnalyticsLogger.logEvent("Auto_Sync", "Feature", "Enabled");
                } else {
                    // Disabling writes the same defaults refreshContent falls back to (wifi-only
                    // true, weekly position 1). It then cancels the alarm, which works because the
                    // identical intent and request code produce a matching PendingIntent.
                    rootView.findViewById(R.id.container1).setVisibility(View.GONE);

                    PreferenceStore.putBoolean("app_value_6", true);
                    PreferenceStore.putInt("app_value_5", 1);

                    alarmIntent = new Intent(getContext(), FirebaseSyncReceiver.class);
                    alarmIntent.setPackage(getContext().getPackageName());
                    pendingIntent = PendingIntent.getBroadcast(getContext(),
                            R.string.label_enable_auto_sync,
                            alarmIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    manager.cancel(pendingIntent);

                    AnalyticsLogger.logEvent("Auto_Sync", "Feature", "Disabled");
                }
            }
        });

        wifiOnlySwitch.setToggleListener(new SwitchView.ToggleListener() {
            @Override
            public void onToggle(SwitchView switchView, boolean b) {
                // Only the flag is stored; the sync alarm is not rescheduled.
                PreferenceStore.putBoolean("app_value_6", b);
            }
        });

        syncIntervalSpinner.setOnEntrySelectedListener(this);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        emptyState = rootView.findViewById(R.id.empty_state);
        emailLabel = rootView.findViewById(R.id.email_id);
        changePasswordLabel = rootView.findViewById(R.id.change_password);
        syncNowLabel = rootView.findViewById(R.id.sync_now);
        autoSyncSwitch = rootView.findViewById(R.id.enable_disable_auto_sync);
        wifiOnlySwitch = rootView.findViewById(R.id.wifi_only_sync);
        syncIntervalSpinner = rootView.findViewById(R.id.sync_interval);
        lastBackupLabel = rootView.findViewById(R.id.last_backup_time);
        goProView = rootView.findViewById(R.id.go_pro_1);

        // Entries come from R.array.sync_interval; onEntrySelected treats position 0 as daily and
        // any other position as weekly.
        ArrayAdapter adapter = ArrayAdapter.createFromResource(getBaseActivity(), R.array.sync_interval, R.layout.row_simple_spinner_item);

        syncIntervalSpinner.setAdapter(adapter);

        emptyState.setActionText(getString(R.string.label_sign_up));

        // The go-pro view and the auto-sync switch are never both visible. With both flags true
        // only the switch shows; otherwise only the go-pro view shows, and it opens the same pro
        // dialog as startBackup.
        if (PreferenceStore.getBoolean("common_value_1", false) &&
                PreferenceStore.getBoolean("app_value_1", false)) {
            goProView.setVisibility(View.GONE);
            autoSyncSwitch.setVisibility(View.VISIBLE);
        } else {
            goProView.setVisibility(View.VISIBLE);
            autoSyncSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        // user_logged_in alone decides between the account details and the sign-up empty state.
        if (PreferenceStore.getBoolean("user_logged_in", false)) {
            emptyState.hide();

            rootView.findViewById(R.id.root_scroll_view).setVisibility(View.VISIBLE);

            emailLabel.setText(PreferenceStore.getString("email_id", ""));

            // Only log-in type 2 hides the change-password row; for other types it keeps the
            // visibility set in the layout.
            if (PreferenceStore.getInt("user_log_in_type", -1) == 2)
                changePasswordLabel.setVisibility(View.GONE);

            // When no backup time is stored, -1 is passed to DateTimeUtils.formatShortTime.
            long lastBackupTime = PreferenceStore.getLong("app_value_7", -1);
            boolean enableAutoSync = PreferenceStore.getBoolean("app_value_4", false);

            lastBackupLabel.setText(getString(R.string.label_last_back_up) + " : " + DateTimeUtils.formatShortTime(lastBackupTime));
            autoSyncSwitch.setChecked(enableAutoSync, false);

            if (enableAutoSync) {
                rootView.findViewById(R.id.container1).setVisibility(View.VISIBLE);

                wifiOnlySwitch.setChecked(PreferenceStore.getBoolean("app_value_6", true), false);
                // The interval falls back to position 1 when none is stored, the same value the
                // disable path writes.
                syncIntervalSpinner.selectPosition(PreferenceStore.getInt("app_value_5", 1));
            } else
                rootView.findViewById(R.id.container1).setVisibility(View.GONE);
        } else {
            emptyState.show();
            rootView.findViewById(R.id.root_scroll_view).setVisibility(View.GONE);
        }
    }
}
