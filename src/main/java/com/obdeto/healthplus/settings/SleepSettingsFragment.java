/*
 * Lets the user turn sleep tracking on or off, set a second switch stored under "Sleep13", and set
 * a nightly sleep goal, all kept in the private "SLEEP_PREFERENCES" file. onCreateView inflates
 * the layout, then runs bindViews, setupListeners and updateUi in that order against the shared
 * rootView and widget fields. Turning tracking on schedules a daily RTC_WAKEUP alarm for
 * SleepTrackerReceiver at 20:00. Turning it off calls clear() on SleepPreferences, stops
 * SleepTrackerService and cancels that alarm. updateUi reads the stored values back into the
 * widgets and shows container2 only while tracking is on.
 */
package com.obdeto.healthplus.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.ActionController;
import app.rating.SeekBarView;
import tutorial.TutorialDialogs;
import layout.LayoutHelper;
import base.AnalyticsLogger;
import base.BaseFragment;
import toggle.SwitchView;
import helpers.SleepPreferences;
import app.util.TextViewUtils;

import com.android.droidinfinity.commonutilities.widgets.advanced.SeekBar;
import com.android.droidinfinity.commonutilities.widgets.basic.Switch;
import com.obdeto.healthplus.R;

import java.util.Calendar;
import reminder.ReminderScheduler;

public class SleepSettingsFragment extends BaseFragment implements ActionController.Callback {

    /**
     * Kept after onCreateView so the listeners and updateUi can still look up container2 long
     * after inflation.
     */
    View rootView;
    com.android.droidinfinity.commonutilities.widgets.basic.Switch sleepTrackingSwitch;
    Switch foregroundSwitch;
    SeekBar goalSeekBar;

    /**
     * The ActionController callbacks do nothing here: onActionStart is empty, and onActionEnd and
     * onActionCancel both return false.
     */
    @Override
    public void onActionStart(ActionController.Action action) {
    }

    @Override
    public boolean onActionEnd(ActionController.Action action) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_sleep_settings, container, false);
        getBaseActivity().setScreenName("Sleep Tracker Settings");
        // bindViews must run before setupListeners and updateUi, because both use the switch and
        // seek bar fields it assigns; updateUi runs last so the widgets show the stored state.
        bindViews();
        setupListeners();
        updateUi();
        return rootView;
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        rootView.findViewById(R.id.tutorial1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().dialog = TutorialDialogs.show(
                        getBaseActivity(), R.drawable.ic_tutorial_sleep, 1,
                        R.string.tutorial_sleep_title_1, R.string.tutorial_sleep_content_1,
                        R.string.tutorial_sleep_title_2, R.string.tutorial_sleep_content_2
                );
                AnalyticsLogger.logEvent("Sleep_Tracking", "Tutorial", "");
            }
        });
        sleepTrackingSwitch.setToggleListener(new SwitchView.ToggleListener() {
            @Override
            public void onToggle(SwitchView switchView, boolean isChecked) {
                // Opens the same private "SLEEP_PREFERENCES" file that updateUi and the other
                // listeners use, and wraps it in SleepPreferences for the enable flag.
                SharedPreferences prefs = getBaseActivity().getSharedPreferences(
                        "SLEEP_PREFERENCES", Context.MODE_PRIVATE);
                SleepPreferences sleepPreferences = new SleepPreferences(prefs);

                // daily tracker start at 20:00
                Calendar calendar = Calendar.getInstance();
                // Starts from the current moment and overwrites hour through millisecond, so the
                // result is today's 20:00:00.000 even when that time has already passed;
                // AlarmManager treats a past trigger time as due at once.
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, 20);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                if (isChecked) {
                    sleepPreferences.setEnabled(true);

                    Intent intent = new Intent(requireActivity(),
                            com.obdeto.healthplus.receiver.SleepTrackerReceiver.class);
                    intent.setPackage(requireActivity().getPackageName());
                    // The receiver class, package, request code R.string.title_sleep and flags
                    // must match the disable branch, because AlarmManager.cancel only removes an
                    // alarm whose PendingIntent is equal; FLAG_IMMUTABLE is required for
                    // PendingIntents on newer Android releases.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(requireActivity(),
                            R.string.title_sleep, intent,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) getBaseActivity()
                            .getSystemService(Context.ALARM_SERVICE);
                    // Cancelling first removes any alarm registered with an equal PendingIntent,
                    // so turning the switch on again still leaves a single daily schedule.
                    alarmManager.cancel(pendingIntent);
                    // Example: enabling at 18:30 gives a first alarm at 20:00 today, then one
                    // every INTERVAL_DAY (24 hours); repeating alarms of this kind may be
                    // delivered inexactly.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                            calendar.getTimeInMillis(),
                            AlarmManager.INTERVAL_DAY, pendingIntent);
                    // container2 holds the settings that only apply while tracking is on; updateUi
                    // applies the same rule on each refresh.
                    rootView.findViewById(R.id.container2)
                            .setVisibility(View.VISIBLE);
                    LayoutHelper.show(getBaseActivity(), true);
                    AnalyticsLogger.logEvent("Sleep_Tracking", "Feature", "Enabled");
                } else {
                    // The disabled flag is written after clear() so it is the last value stored
                    // for the feature.
                    sleepPreferences.clear();
                    sleepPreferences.setEnabled(false);
                    Intent serviceIntent = new Intent(requireActivity(),
                            com.obdeto.healthplus.service.SleepTrackerService.class);
                    // Stops the tracker service if it is running; when no instance is running, the
                    // call has no effect.
                    getBaseActivity().stopService(serviceIntent);

                    Intent intent = new Intent(requireActivity(),
                            com.obdeto.healthplus.receiver.SleepTrackerReceiver.class);
                    intent.setPackage(requireActivity().getPackageName());
                    // Built exactly like the enable branch, so the cancel below finds and removes
                    // the 20:00 alarm.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(requireActivity(),
                            R.string.title_sleep, intent,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) getBaseActivity()
                            .getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);
                    rootView.findViewById(R.id.container2)
                            .setVisibility(View.GONE);
                    AnalyticsLogger.logEvent("Sleep_Tracking", "Feature", "Disabled");
                }

            }
        });

        foregroundSwitch.setToggleListener(new SwitchView.ToggleListener() {
            @Override
            public void onToggle(SwitchView switchView, boolean isChecked) {
                SharedPreferences prefs = getBaseActivity().getSharedPreferences(
                        "SLEEP_PREFERENCES", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Written with apply(), which saves asynchronously; updateUi reads this key back
                // with false as its default.
                editor.putBoolean("Sleep13", isChecked);
                editor.apply();
            }
        });

        goalSeekBar.setOnValueChangedListener(new SeekBarView.OnValueChangedListener() {
            @Override
            public void onChanged(SeekBarView seekBar, int progress, int rangeProgress, String value, String rangeValue) {
                SharedPreferences prefs = getBaseActivity().getSharedPreferences(
                        "SLEEP_PREFERENCES", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Only the range value is stored, parsed to a float. Nothing is checked here, so
                // an out-of-range result is corrected the next time updateUi runs.
                editor.putFloat("Sleep14",
                        TextViewUtils.parseFloatOrZero(rangeValue));
                editor.apply();
            }
        });
    }

    @Override
    public void bindViews() {
        super.bindViews();
        sleepTrackingSwitch = (com.android.droidinfinity.commonutilities.widgets.basic.Switch) rootView.findViewById(
                R.id.enable_disable_sleep_tracking);
        foregroundSwitch = (Switch) rootView.findViewById(
                R.id.enable_foreground_sleep_tracking);
        goalSeekBar = (SeekBar) rootView.findViewById(
                R.id.goal_sleep_time);
        // The system's screen for exact alarms opens every time the views are bound while they are
        // not allowed.
        ReminderScheduler.requestExactAlarmAccess(requireContext());
    }

    @Override
    public void updateUi() {
        super.updateUi();
        SharedPreferences prefs = getBaseActivity().getSharedPreferences(
                "SLEEP_PREFERENCES", Context.MODE_PRIVATE);
        // A missing "Sleep1" key reads as true, so tracking shows as on before anything has been
        // stored.
        sleepTrackingSwitch.setChecked(prefs.getBoolean(
                "Sleep1", true), false);
        foregroundSwitch.setChecked(prefs.getBoolean(
                "Sleep13", false), false);
        float goal = prefs.getFloat("Sleep14",
                8.0f);
        // Goals outside 4 to 12 are replaced and written back. For example, a stored 13.5 or a
        // parsed 0 becomes 9.0 here, while a missing key reads as 8.0 and passes unchanged.
        if(goal < 4.0f || goal > 12.0f) {
            // reset
            SharedPreferences p = getBaseActivity().getSharedPreferences(
                    "SLEEP_PREFERENCES", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = p.edit();
            editor.putFloat("Sleep14", 9.0f);
            editor.apply();
            goal = 9.0f;
        }
        goalSeekBar.setValue(goal);
        // Visibility follows the switch state set above, matching what the toggle listener does on
        // each change.
        if(sleepTrackingSwitch.isChecked()) {
            rootView.findViewById(R.id.container2).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.container2).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onActionCancel(ActionController.Action action) {
        return false;
    }
}
