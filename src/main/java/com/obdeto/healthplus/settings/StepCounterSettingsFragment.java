/*
 * Controls the step counter: an enable switch, a step goal seek bar, and spinners that choose the
 * motion sensor and its sensitivity, all saved through PreferenceStore. onCreateView calls
 * bindViews, setupListeners and updateUi in order. bindViews loads the enabled flag and the goal;
 * updateUi rebuilds the spinners and shows or hides them based on the switch. Enabling goes
 * through a confirmation dialog and an activity recognition permission request before
 * StepCounterService is launched, while disabling clears the flag and stops the service. Changing
 * either spinner stores the new position and restarts the service.
 */
package com.obdeto.healthplus.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import app.dialog.ActionController;
import app.dialog.SimpleDialogBuilder;
import app.rating.DropdownSpinner;
import app.rating.SeekBarView;
import app.util.TextViewUtils;
import preferences.PreferenceStore;
import tutorial.TutorialDialogs;
import helpers.ServiceLauncher;
import layout.LayoutHelper;
import defaults.GoalDefaults;
import base.AnalyticsLogger;
import base.BaseFragment;
import toggle.SwitchView;

import com.android.droidinfinity.commonutilities.permission.PermissionManager;
import com.android.droidinfinity.commonutilities.widgets.advanced.SeekBar;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.service.StepCounterService;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own spinner listener: setupListeners registers it on both spinners, and
 * onEntrySelected tells them apart by view id.
 */
public class StepCounterSettingsFragment extends BaseFragment implements DropdownSpinner.OnEntrySelectedListener, ActionController.Callback {

    View rootView;
    com.android.droidinfinity.commonutilities.widgets.basic.Switch enableSwitch;
    SeekBar goalSeekBar;
    com.android.droidinfinity.commonutilities.widgets.selection.Spinner sensorSpinner, sensitivitySpinner;
    /**
     * Holds the confirmation dialog from the enable switch so both of its buttons can dismiss it;
     * it stays null until the switch is first turned on.
     */
    AlertDialog dialog;

    @Override
    public void onEntrySelected(View view, int position) {
        // Both branches store the new position, refresh the spinners, then stop and relaunch
        // StepCounterService; a view with any other id changes nothing.
        int viewID = view.getId();
        if (viewID == R.id.sensor) {
            PreferenceStore.putInt("step_goal_sensor", position);
            // updateUi runs after the store write because it reads step_goal_sensor back; choosing
            // sensor position 1 here hides the sensitivity spinner.
            updateUi();
            getBaseActivity().stopService(new Intent(requireActivity(), StepCounterService.class));
            // The static active flag is set to true before the relaunch, the same order used when
            // the feature is enabled.
            StepCounterService.active = true;
            Intent intent = new Intent(requireActivity(), StepCounterService.class);
            ServiceLauncher.launch(getBaseActivity(), intent);
        } else if (viewID == R.id.sensitivity) {
            PreferenceStore.putInt("step_goal_sensitivity", position);
            updateUi();
            getBaseActivity().stopService(new Intent(requireActivity(), StepCounterService.class));
            StepCounterService.active = true;
            Intent intent = new Intent(requireActivity(), StepCounterService.class);
            ServiceLauncher.launch(getBaseActivity(), intent);
        }
    }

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
        rootView = inflater.inflate(R.layout.layout_step_counter_settings, container, false);
        getBaseActivity().setScreenName("Step Counter Settings");
        // bindViews has to come first: it assigns the widget fields and sets the switch from
        // step_goal_set, and updateUi then decides visibility from that switch.
        bindViews();
        setupListeners();
        updateUi();
        return rootView;
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        rootView.findViewById(R.id.container2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().dialog = TutorialDialogs.show(
                        getBaseActivity(), R.drawable.ic_tutorial_step, 2,
                        R.string.tutorial_step_counter_title_1, R.string.tutorial_step_content_1,
                        -1, -1
                );
                AnalyticsLogger.logEvent("Step_Tracker", "Tutorial", "");
            }
        });

        enableSwitch.setToggleListener(new SwitchView.ToggleListener() {
            @Override
            public void onToggle(SwitchView switchView, boolean isChecked) {
                if (isChecked) {
                    // Turning the switch on only opens a confirmation; nothing is stored until the
                    // permission callback reports that access was granted.
                    dialog = SimpleDialogBuilder.confirmWithNegative(getBaseActivity(),
                            getString(R.string.label_experimental_feature),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The permission request is started and the confirmation is
                                    // dismissed right after, without waiting for the user's
                                    // answer; the outcome arrives later in one of the two
                                    // callbacks.
                                    PermissionManager.create(requireActivity())
                                            .withPermissions(
                                                    "com.google.android.gms.permission.ACTIVITY_RECOGNITION")
                                            .withCallback(new PermissionManager.PermissionCallback() {
                                                @Override
                                                public void onPermissionsGranted(List permissions) {
                                                    try {
                                                        // The flag is written before updateUi runs; the
                                                        // switch is already checked, so updateUi shows the
                                                        // sensor and sensitivity rows.
                                                        PreferenceStore.putBoolean("step_goal_set", true);
                                                        updateUi();
                                                        // Both step_delta (set to 0) and step_hour_delta
                                                        // (set to an empty string) are reset before the
                                                        // service is launched.
                                                        PreferenceStore.putInt("step_delta", 0);
                                                        PreferenceStore.putString("step_hour_delta", "");

                                                        StepCounterService.active = true;
                                                        Intent intent = new Intent(
                                                                requireActivity(),
                                                                StepCounterService.class);
                                                        ServiceLauncher.launch(getBaseActivity(), intent);
                                                        LayoutHelper.show(getBaseActivity(), true);
                                                        AnalyticsLogger.logEvent("Step_Tracker", "Feature", "Enabled");
                                                    } catch (Exception e) {
                                                        PreferenceStore.putBoolean("step_goal_set", false);
                                                        enableSwitch.setChecked(false, false);
                                                        updateUi();
                                                        getBaseActivity().stopService(new Intent(
                                                                requireActivity(),
                                                                StepCounterService.class));
                                                    }
                                                }

                                                @Override
                                                public void onPermissionsDenied(List permissions) {
                                                    // A denial leaves step_goal_set unwritten; it only
                                                    // resets the switch and hides the rows before
                                                    // showing an error message.
                                                    enableSwitch.setChecked(false, false);
                                                    rootView.findViewById(R.id.container1)
                                                            .setVisibility(View.GONE);
                                                    sensorSpinner.setVisibility(View.GONE);
                                                    sensitivitySpinner.setVisibility(View.GONE);
                                                    getBaseActivity().showMessage(R.string.error_permission_denied);

                                                }
                                            })
                                            .start();
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancelling the confirmation unchecks the switch and hides
                                    // the rows without writing anything to the store.
                                    enableSwitch.setChecked(false, false);
                                    rootView.findViewById(R.id.container1)
                                            .setVisibility(View.GONE);
                                    sensorSpinner.setVisibility(View.GONE);
                                    sensitivitySpinner.setVisibility(View.GONE);
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                    );
                } else {
                    // Disabling needs no confirmation: the flag is cleared, the rows are hidden
                    // and the service is stopped directly.
                    PreferenceStore.putBoolean("step_goal_set", false);
                    rootView.findViewById(R.id.container1)
                            .setVisibility(View.GONE);
                    sensorSpinner.setVisibility(View.GONE);
                    sensitivitySpinner.setVisibility(View.GONE);
                    AnalyticsLogger.logEvent("Step_Tracker", "Feature", "Disabled");
                    Intent intent = new Intent(
                            requireActivity(),
                            StepCounterService.class);
                    getBaseActivity().stopService(intent);
                }
            }
        });

        goalSeekBar.setOnValueChangedListener(new SeekBarView.OnValueChangedListener() {
            @Override
            public void onChanged(SeekBarView seekBar, int progress, int rangeProgress, String value, String rangeValue) {
                // The range value is parsed as a float and truncated to an int: "7500.0" is stored
                // as 7500, and 7500.9 would also become 7500.
                PreferenceStore.putInt("step_goal_delta", (int) TextViewUtils.parseFloatOrZero(rangeValue));
            }
        });

        sensorSpinner.setOnEntrySelectedListener(this);
        sensitivitySpinner.setOnEntrySelectedListener(this);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        enableSwitch = (com.android.droidinfinity.commonutilities.widgets.basic.Switch) rootView.findViewById(
                R.id.enable_disable_step_tracking);
        goalSeekBar = (SeekBar) rootView.findViewById(
                R.id.goal_steps);
        sensorSpinner = (com.android.droidinfinity.commonutilities.widgets.selection.Spinner) rootView.findViewById(R.id.sensor);
        sensitivitySpinner = (com.android.droidinfinity.commonutilities.widgets.selection.Spinner) rootView.findViewById(R.id.sensitivity);
        // The switch and goal are loaded here rather than in updateUi, so they are set once per
        // view creation and are not reset when a spinner change refreshes the UI.
        enableSwitch.setChecked(PreferenceStore.getBoolean(
                "step_goal_set", false), false);
        // A missing goal falls back to GoalDefaults.getDefaultStepGoal().
        goalSeekBar.setValue(PreferenceStore.getInt("step_goal_delta",
                GoalDefaults.getDefaultStepGoal()));
    }

    @Override
    public void updateUi() {
        super.updateUi();
        // Everything below follows the switch's current checked state, not the stored flag
        // directly.
        if (enableSwitch.isChecked()) {
            List<String> sensors = new ArrayList<>();
            sensors.add(getString(R.string.label_accelerometer));
            sensors.add(getString(R.string.label_sensor_fusion));
            sensorSpinner.setEnabled(true);

            // The sensor list has two entries in a fixed order: position 0 is the accelerometer
            // and position 1 is sensor fusion, matching the integer saved as step_goal_sensor.
            ArrayAdapter sensorAdapter = new ArrayAdapter<>(
                    getBaseActivity(),
                    R.layout.row_simple_spinner_item,
                    sensors
            );
            sensorSpinner.setAdapter(sensorAdapter);
            // Both adapters are rebuilt on every call, which is why the selections are reapplied
            // from the store afterwards.
            ArrayAdapter<CharSequence> sensitivityAdapter = ArrayAdapter.createFromResource(
                    getBaseActivity(),
                    R.array.sensitivity,
                    R.layout.row_simple_spinner_item
            );
            sensitivitySpinner.setAdapter(sensitivityAdapter);

            sensorSpinner.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.container1)
                    .setVisibility(View.VISIBLE);
            sensorSpinner.selectPosition(PreferenceStore.getInt("step_goal_sensor", 0));
            // Sensitivity applies only to sensor position 0, and its stored position defaults to 1
            // when never set. For example, step_goal_sensor 0 shows the spinner at the saved
            // sensitivity, while step_goal_sensor 1 hides it.
            if (PreferenceStore.getInt("step_goal_sensor", 0) == 0) {
                sensitivitySpinner.setVisibility(View.VISIBLE);
                sensitivitySpinner.selectPosition(PreferenceStore.getInt("step_goal_sensitivity", 1));
            } else {
                sensitivitySpinner.setVisibility(View.GONE);
            }
        } else {
            // When disabled, the whole group is hidden, but the stored sensor and sensitivity
            // positions are kept for the next time the feature is enabled.
            rootView.findViewById(R.id.container1)
                    .setVisibility(View.GONE);
            sensorSpinner.setVisibility(View.GONE);
            sensitivitySpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onActionCancel(ActionController.Action action) {
        return false;
    }
}
