/*
 * Shows the heart-rate settings page, with one switch for camera pulse measurement and one for a
 * beep sound, both saved as booleans in PreferenceStore. onCreateView inflates the layout, then
 * calls bindViews, setupListeners and updateUi in that order, because the listeners and updateUi
 * use the switch fields that bindViews fills. Turning the camera switch on or off shows or hides
 * the title1/container1 section and logs an analytics event. updateUi loads the stored switch
 * states only when the stored "camera" int equals 1.
 */
package com.obdeto.healthplus.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.droidinfinity.commonutilities.widgets.basic.Switch;
import com.obdeto.healthplus.R;

import base.AnalyticsLogger;
import base.BaseFragment;
import dialog.ActionSheet;
import preferences.PreferenceStore;
import toggle.SwitchView;
import tutorial.TutorialDialogs;

public class HeartRateSettingsFragment extends BaseFragment implements ActionSheet.OnActionListener {
    View rootView;
    Switch cameraPulseSwitch, beepSoundSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_pulse_settings, container, false);
        getBaseActivity().setScreenName("Heart Rate Settings");
        // Must run before setupListeners and updateUi, which dereference cameraPulseSwitch and
        // beepSoundSwitch.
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
                // The tutorial opens only while camera pulse is enabled, so taps on tutorial1 do
                // nothing when the switch is off.
                if (cameraPulseSwitch.isChecked()) {
                    // The dialog is stored in the activity's dialog field rather than kept
                    // locally.
                    getBaseActivity().dialog = TutorialDialogs.show(getBaseActivity(),
                            R.drawable.ic_tutorial_pulse, 0,
                            R.string.tutorial_pulse_title_1, R.string.tutorial_pulse_content_1,
                            R.string.tutorial_pulse_title_2, R.string.tutorial_pulse_content_2);
                }
            }
        });

        // The section visibility set here must match the rule in updateUi, so a change to one
        // needs the same change in the other.
        cameraPulseSwitch.setToggleListener(new SwitchView.ToggleListener() {
            @Override
            public void onToggle(SwitchView buttonView, boolean isChecked) {
                if (isChecked) {
                    rootView.findViewById(R.id.title1).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.container1).setVisibility(View.VISIBLE);
                    AnalyticsLogger.logEvent("Camera_Heart_Rate", "Feature", "Enabled");
                } else {
                    rootView.findViewById(R.id.title1).setVisibility(View.GONE);
                    rootView.findViewById(R.id.container1).setVisibility(View.GONE);
                    AnalyticsLogger.logEvent("Camera_Heart_Rate", "Feature", "Disabled");
                }
                // The new value is saved in both branches, after the visibility change.
                PreferenceStore.putBoolean("enable_camera_pulse", isChecked);
            }
        });
        beepSoundSwitch.setToggleListener(new SwitchView.ToggleListener() {
            @Override
            public void onToggle(SwitchView buttonView, boolean isChecked) {
                PreferenceStore.putBoolean("enable_beep_sound", isChecked);
            }
        });
    }

    @Override
    public void bindViews() {
        super.bindViews();
        cameraPulseSwitch = (Switch) rootView.findViewById(R.id.enable_camera_pulse);
        beepSoundSwitch = (Switch) rootView.findViewById(R.id.enable_sound);
    }

    @Override
    public void updateUi() {
        super.updateUi();
        // A missing "camera" key reads as -1, so it takes the else branch, like any value other
        // than 1.
        if (PreferenceStore.getInt("camera", -1) == 1) {
            // Both switches default to checked when their keys have never been written.
            cameraPulseSwitch.setChecked(PreferenceStore.getBoolean("enable_camera_pulse", true), false);
            beepSoundSwitch.setChecked(PreferenceStore.getBoolean("enable_beep_sound", true), false);
            // Applies the same show/hide rule as the toggle listener, driven by the stored value.
            if (cameraPulseSwitch.isChecked()) {
                rootView.findViewById(R.id.title1).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.container1).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.title1).setVisibility(View.GONE);
                rootView.findViewById(R.id.container1).setVisibility(View.GONE);
            }
        } else {
            // Forces the stored flag to false, so a true saved earlier does not persist. The
            // switches keep whatever state the layout gives them.
            PreferenceStore.putBoolean("enable_camera_pulse", false);
        }
    }

    /**
     * None of the ActionSheet callbacks do anything. Both boolean callbacks return false.
     */
    @Override
    public boolean onActionCancel(ActionSheet.ActionItem action) {
        return false;
    }

    @Override
    public void onActionStart(ActionSheet.ActionItem action) {

    }

    @Override
    public boolean onActionEnd(ActionSheet.ActionItem action) {
        return false;
    }
}
