/*
 * Exercises the settings screen as the home drawer opens it: which pages its spinner offers and
 * the fragment each shows, unit and date format choices stored to PreferenceStore and reported on
 * back, the account page before and after sign-in, the daily auto-sync alarm, voucher redemption
 * against codes in the Firebase database, and the help and privacy pages. Every test opens
 * settings through openSettings, which checks the drawer's request code and builds
 * SettingsActivity from that intent. Helpers drive the custom Spinner by calling its onItemClick
 * directly, then idle the main looper so fragment transactions and listeners complete.
 */
package com.obdeto.healthplus.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.TextView;

import com.android.droidinfinity.commonutilities.authentication.ChangePasswordActivity;
import com.android.droidinfinity.commonutilities.authentication.LoginActivity;
import com.android.droidinfinity.commonutilities.feedback.HelpActivity;
import com.android.droidinfinity.commonutilities.feedback.PrivacyPolicyActivity;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.sub_model.VoucherItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import preferences.PreferenceStore;

/**
 * Settings as the drawer's settings entry opens them (for a result, 9001): the pages, general
 * settings, the account page and the voucher.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity openSettings() {
        HealthAndFitnessActivity home = Robolectric.buildActivity(HealthAndFitnessActivity.class).setup().get();
        home.navigateTo(R.id.navigation_settings);
        // Settings is started for a result, so the intent comes from the for-result queue, where
        // request code 9001 is checked.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(9001, started.requestCode);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
        // Idling lets the first page's fragment commit before tests look it up in frame_container.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static List<String> pages(SettingsActivity settings) {
        Adapter adapter = ((Spinner) settings.findViewById(R.id.settings)).getAdapter();
        List<String> pages = new ArrayList<>();
        // Titles are read from the spinner's adapter so that choosePage finds a position by title.
        // A fixed index would shift when the heart rate page is offered.
        for (int i = 0; i < adapter.getCount(); i++) {
            pages.add(adapter.getItem(i).toString());
        }
        return pages;
    }

    private static void choose(SettingsActivity settings, int spinnerId, int position) {
        ((Spinner) settings.findViewById(spinnerId)).onItemClick(null, null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choosePage(SettingsActivity settings, int titleRes) {
        // If the title is not offered, indexOf gives -1 and that value is passed on as the
        // position.
        choose(settings, R.id.settings, pages(settings).indexOf(settings.getString(titleRes)));
    }

    private static void redeem(SettingsActivity settings, String code) {
        settings.findViewById(R.id.voucher).performClick();
        // The voucher click shows a dialog; its content view holds both the code field and the
        // redeem button.
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((TextView) dialog.findViewById(R.id.voucher)).setText(code);
        dialog.findViewById(R.id.redeem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDrawerOpensSettingsOnGeneralWithTheHeartRatePageOnlyForACamera() {
        SettingsActivity settings = openSettings();
        assertFalse(pages(settings).contains(settings.getString(R.string.title_heart_rate)));
        // Without the camera flag, the spinner offers five pages.
        assertEquals(5, pages(settings).size());
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof GeneralSettingFragment);

        choosePage(settings, R.string.title_sleep);
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SleepSettingsFragment);

        // Storing camera as 1 and opening settings again makes the heart rate page appear in the
        // new activity.
        PreferenceStore.putInt("camera", 1);
        settings = openSettings();
        choosePage(settings, R.string.title_heart_rate);
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HeartRateSettingsFragment);
    }

    @Test
    public void chosenUnitsAndDateFormatAreStoredAndTheHomeIsToldOnBack() {
        SettingsActivity settings = openSettings();
        choose(settings, R.id.weight_unit, 1);
        choose(settings, R.id.distance_unit, 1);
        choose(settings, R.id.date_format, 1);

        assertEquals(1, PreferenceStore.getInt("default_weight_unit", 0));
        assertEquals(1, PreferenceStore.getInt("default_distance_unit", 0));
        assertEquals(1, PreferenceStore.getInt("date_format", 0));
        settings.onBackPressed();
        // Result code 1 equals Activity.RESULT_FIRST_USER, which the home gets when settings are
        // left by back after changes.
        assertEquals(1, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theAccountPageOffersLogInUntilSignedInThenShowsTheEmailAndChangesThePassword() {
        SettingsActivity settings = openSettings();
        choosePage(settings, R.string.title_profile);
        EmptyStateLayout signUp = settings.findViewById(R.id.empty_state);
        assertEquals(View.VISIBLE, signUp.getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.root_scroll_view).getVisibility());
        // The third child of the empty state layout is the control that starts login.
        signUp.getChildAt(2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The signed-in state here comes only from the stored user_logged_in flag and email_id; no
        // FirebaseAuth user is created.
        PreferenceStore.putBoolean("user_logged_in", true);
        PreferenceStore.putString("email_id", "ann@mail.example");
        settings = openSettings();
        choosePage(settings, R.string.title_profile);
        assertEquals(View.GONE, settings.findViewById(R.id.empty_state).getVisibility());
        assertEquals("ann@mail.example", ((TextView) settings.findViewById(R.id.email_id)).getText().toString());
        settings.findViewById(R.id.change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoSyncSwitchedOnBacksUpDaily() {
        PreferenceStore.putBoolean("user_logged_in", true);
        PreferenceStore.putString("email_id", "ann@mail.example");
        SettingsActivity settings = openSettings();
        choosePage(settings, R.string.title_profile);
        settings.findViewById(R.id.enable_disable_auto_sync).performClick();

        // The default of 1 makes the check fail if the switch never wrote app_value_5.
        assertEquals(0, PreferenceStore.getInt("app_value_5", 1));
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm repeats every AlarmManager.INTERVAL_DAY milliseconds.
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void aStoredVoucherGivesProAndAnUnknownOneDoesNot() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@mail.example", "secret1");
        VoucherItem voucher = new VoucherItem();
        voucher.setVoucherCode("HEALTHY2024");
        // The vouchers are stored as a one-element list at misc/vouchers, the path the redemption
        // reads in this test.
        FirebaseDatabase.getInstance().getReference().child("misc/vouchers").setValue(new ArrayList<>(Collections.singletonList(voucher)));
        SettingsActivity settings = openSettings();

        redeem(settings, "nope");
        assertFalse(PreferenceStore.getBoolean("app_value_1", false));
        assertFalse(PreferenceStore.getBoolean("app_value_2", false));

        // The lowercase form of the stored code is accepted, so the match ignores case. Afterwards
        // both flags are set and the voucher entry is hidden.
        redeem(settings, "healthy2024");
        assertTrue(PreferenceStore.getBoolean("app_value_1", false));
        assertTrue(PreferenceStore.getBoolean("app_value_2", false));
        assertEquals(View.GONE, settings.findViewById(R.id.voucher).getVisibility());
    }

    @Test
    public void withoutAnAccountTheVoucherIsRefusedBeforeAnyCodeIsAsked() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.voucher).performClick();

        View shown = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals(settings.getString(R.string.error_voucher_authenticate), ((TextView) shown.findViewById(R.id.message)).getText().toString());
        // This dialog has no redeem button, so no code is asked for without an account.
        assertEquals(null, shown.findViewById(R.id.redeem));
    }

    @Test
    public void theFaqAndThePrivacyPolicyOpenTheirPages() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.faq).performClick();
        // Each start is read right after its click so the two recorded intents are not mixed up.
        Intent faq = shadowOf(settings).getNextStartedActivity();
        settings.findViewById(R.id.privacy_policy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();

        Activity help = Robolectric.buildActivity(HelpActivity.class, faq).setup().get();
        // Each page is built from the intent its click recorded, and the URL its WebView loaded
        // last is compared.
        assertEquals("https://help.appsite.example/", shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
        Activity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        assertEquals("https://www.appsite.example/privacy-policy", shadowOf((WebView) policy.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
