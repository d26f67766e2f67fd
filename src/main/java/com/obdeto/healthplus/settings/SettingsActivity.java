/*
 * Hosts the settings screen: a spinner picks which settings fragment fills frame_container, and
 * toolbar-area buttons open a purchase screen, a help dialog, a store page and a Facebook page.
 * bindViews builds the spinner entries together with a parallel list of their string resource ids,
 * and initContent and onEntrySelected map a spinner position through that list to a fragment.
 * onCreate must call bindViews before initContent and setupListeners, because both use settingIds,
 * the spinner and the preferences object that bindViews sets. A SharedPreferences listener tracks
 * "sync_in_progress" to show or hide a progress view. It is registered in setupListeners and
 * removed in onDestroy.
 */
package com.obdeto.healthplus.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.android.droidinfinity.commonutilities.widgets.progress.ProgressView;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;

import base.AnalyticsLogger;
import base.BaseActivity;
import base.BaseFragment;
import app.dialog.ProFeatureDialog;
import app.dialog.SocialShareDialogs;
import tutorial.TutorialHelper;
import preferences.PreferenceStore;
import app.util.ThemeUtils;
import app.rating.DropdownSpinner;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener,
        DropdownSpinner.OnEntrySelectedListener {
    // When set, the next back press finishes with result 1 instead of the default handling.
    public static boolean finishOnBack = false;
    Spinner settingsSpinner;
    SharedPreferences preferences;
    /**
     * Only the "sync_in_progress" key matters, and its value is read through PreferenceStore, not
     * the sharedPreferences argument. When the flag turns false, a backup-success message is shown
     * and the progress view is hidden. When it turns true, the progress view is shown.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (key.equalsIgnoreCase("sync_in_progress")) {
                        if (!PreferenceStore.getBoolean("sync_in_progress", false)) {
                            showMessage(R.string.info_backup_success);
                           progressView.hide();
                        } else {
                            progressView.show();
                        }
                    }
                }
            };
    /**
     * Holds one string resource id for each spinner entry, at the same index as the entry, so a
     * selected position converts directly into a fragment choice.
     */
    List settingIds;
    ProgressView progressView;
    TutorialHelper menuDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_settings);
        setupToolbar(R.id.app_toolbar, R.string.title_settings, true);
        bindViews();
        initContent();
        setupListeners();
        // The progress view starts invisible. It is shown here only when a sync was already
        // running at creation, and later changes arrive through preferenceListener.
        progressView.setVisibility(View.INVISIBLE);
        if (PreferenceStore.getBoolean("sync_in_progress", false))
            progressView.show();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in setupListeners, so the listener no longer touches this
        // activity's views after it is destroyed.
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        findViewById(R.id.go_pro).setOnClickListener(this);
        findViewById(R.id.action_help).setOnClickListener(this);
        findViewById(R.id.more_apps).setOnClickListener(this);
        findViewById(R.id.facebook).setOnClickListener(this);
        settingsSpinner.setOnEntrySelectedListener(this);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // The file name is the package name followed by "_preferences". Mode 0 is private mode.
        preferences = getSharedPreferences(getPackageName() + "_preferences", 0);
        settingsSpinner = (Spinner) findViewById(R.id.settings);
        progressView = (ProgressView) findViewById(R.id.progress_view);
        // Each label and its id are appended together so the two lists stay aligned. For example,
        // with "camera" not equal to 1 and the step counter shown, the order is general, profile,
        // reminder, sleep, step counter, so position 3 maps to title_sleep.
        List settings = new ArrayList();
        settingIds = new ArrayList();
        settings.add(getString(R.string.title_general_settings));
        settingIds.add(R.string.title_general_settings);

        settings.add(getString(R.string.title_profile));
        settingIds.add(R.string.title_profile);

        settings.add(getString(R.string.title_reminder));
        settingIds.add(R.string.title_reminder);

        // The heart-rate entry appears only when the stored "camera" int is 1, the same check
        // HeartRateSettingsFragment uses.
        if (PreferenceStore.getInt("camera", -1) == 1) {
            settings.add(getString(R.string.title_heart_rate));
            settingIds.add(R.string.title_heart_rate);
        }

        settings.add(getString(R.string.title_sleep));
        settingIds.add(R.string.title_sleep);

        if (PreferenceStore.getBoolean("show_step_counter", true)) {
            settings.add(getString(R.string.title_step_counter));
            settingIds.add(R.string.title_step_counter);
        }

        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, R.layout.row_simple_spinner_item, settings);
        settingsSpinner.setAdapter(spinnerArrayAdapter);
        settingsSpinner.setTypeface(ThemeUtils.loadBoldTypeface(this));
        settingsSpinner.setFocusTinted(true);
    }

    public void initContent() {
        updateProButtonVisibility();
        // Shows the fragment for whatever position the spinner currently reports, which keeps the
        // first screen consistent with the spinner.
        showSettingFragment((Integer) settingIds.get(settingsSpinner.getSelectedPosition()));
    }

    @Override
    public void onEntrySelected(View view, int position) {
        // Only selections from the settings spinner switch fragments.
        if (view.getId() == R.id.settings) {
            showSettingFragment((Integer) settingIds.get(position));
        }
    }

    void updateProButtonVisibility() {
        // The go-pro button is hidden only when both flags are true. If either is false or
        // missing, it stays visible.
        if (PreferenceStore.getBoolean("common_value_1", false)
                && PreferenceStore.getBoolean("app_value_1", false)) {
            findViewById(R.id.go_pro).setVisibility(View.GONE);
        } else
            findViewById(R.id.go_pro).setVisibility(View.VISIBLE);
    }

    void showSettingFragment(int fragmentId) {
        // The help button is hidden first and shown again only for general settings, so it never
        // stays visible from an earlier page.
        findViewById(R.id.action_help).setVisibility(View.GONE);
        BaseFragment fragment = null;
        if (fragmentId == R.string.title_general_settings) {
            fragment = new GeneralSettingFragment();
            findViewById(R.id.action_help).setVisibility(View.VISIBLE);
        } else if (fragmentId == R.string.title_reminder) {
            fragment = new RemindersFragment();
        } else if (fragmentId == R.string.title_heart_rate) {
            fragment = new HeartRateSettingsFragment();
        } else if (fragmentId == R.string.title_sleep) {
            fragment = new SleepSettingsFragment();
        } else if (fragmentId == R.string.title_step_counter) {
            fragment = new StepCounterSettingsFragment();
        } else if (fragmentId == R.string.title_profile) {
            fragment = new ProfileSettingsFragment();
        }
        // An id with no matching branch leaves fragment null, so no transaction runs and the
        // current fragment stays.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // An open menuDrawer takes the back press first, so the activity only leaves on a later
        // press.
        if (menuDrawer != null && menuDrawer.isShowing()) {
            menuDrawer.dismiss(false);
        } else {
            if (finishOnBack) {
                // The flag is static and shared by all instances. Clearing it before finishing
                // limits the result-1 exit to a single back press.
                finishOnBack = false;
                setResult(1);
                finish();
            } else super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.go_pro) {
            ProFeatureDialog.openPurchaseDetail(getBaseActivity());
        } else if (viewId == R.id.action_help) {
            showAbbreviationsDialog(getBaseActivity(), false);
        } else if (viewId == R.id.more_apps) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
        } else if (viewId == R.id.facebook) {
            // If building or starting the Facebook intent throws anything, the page URL is opened
            // with a plain view intent instead. The analytics event is logged on either path,
            // unless the fallback also throws.
            try {
                startActivity(SocialShareDialogs.createFacebookIntent(getBaseActivity(),
                        getString(R.string.facebook_page_url), getString(R.string.facebook_page_id)));
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.facebook_page_url))));
            }
            AnalyticsLogger.logEvent("Application", "Share", "Facebook");
        }
    }

    // With firstTimeOnly set, the dialog is skipped once it has already been shown.
    private static AlertDialog showAbbreviationsDialog(BaseActivity context, boolean firstTimeOnly) {
        // The onClick caller passes false, so a tap on help always shows the dialog. The
        // "abbreviations" flag is set to true every time the dialog is shown.
        if (firstTimeOnly && PreferenceStore.getBoolean("abbreviations", false)) {
            return null;
        }
        PreferenceStore.putBoolean("abbreviations", true);

        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.TransparentTheme);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_abbreviations, null);
        final AlertDialog dialog = builder.setView(layout).setCancelable(true).create();
        // Removes the title bar from the dialog window before show is called.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FlatButton okButton = (FlatButton) layout.findViewById(R.id.button_accept);
        okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
        });
        dialog.show();
        // The caller gets the shown dialog, or null when it was skipped.
        return dialog;
    }
}
