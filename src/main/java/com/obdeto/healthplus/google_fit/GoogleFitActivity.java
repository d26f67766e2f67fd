/*
 * Lets the user connect the app to Google Fit, keep the connected state in PreferenceStore, and
 * disconnect again. Pressing connect first checks Play Services, then a gate on
 * AnalyticsLogger.isPro and the "app_value_1" preference, then the BODY_SENSORS runtime
 * permission, and finally asks GoogleSignIn for the Fit data types built in onCreate. The grant
 * comes back through onActivityResult under request code 33001, which marks the screen connected
 * and starts a weight sync. On each creation, the "google_fit_connected" flag plus a live
 * permission check decide whether the screen opens in its connected state.
 */
package com.obdeto.healthplus.google_fit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import base.AnalyticsLogger;
import base.BaseActivity;
import app.dialog.ProFeatureDialog;
import app.dialog.SimpleDialogBuilder;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import app.googlefit.GoogleFitSync;
import com.google.android.gms.common.GoogleApiAvailability;
import preferences.PreferenceStore;

import com.android.droidinfinity.commonutilities.feedback.PrivacyPolicyActivity;
import com.android.droidinfinity.commonutilities.permission.PermissionManager;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.RaisedButton;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataType;

import java.util.List;

@SuppressLint("RestrictedApi")
public class GoogleFitActivity extends BaseActivity {

  /**
   * Label switched between the connected and connect-to-Fit strings by showConnected and the
   * disconnect handler.
   */
  TitleView connectText;
  FloatingActionButton connectButton;
  RaisedButton disconnectButton;

  /**
   * Persists the connected flag before changing the views, so a later onCreate restores this state
   * as long as the account still holds the permissions; it is reached from onActivityResult after
   * a grant and from onCreate.
   */
  private void showConnected() {
    PreferenceStore.putBoolean("google_fit_connected", true);
    connectText.setText(R.string.label_connected);
    connectButton.setVisibility(View.GONE);
    disconnectButton.setVisibility(View.VISIBLE);
  }

  /**
   * GoogleApiAvailability returns ConnectionResult.SUCCESS, whose value is 0, only when Play
   * Services is present and usable; any other status code yields false.
   */
  public static boolean isPlayServicesAvailable(BaseActivity context) {
    // Check if Google Play Services is available:
    return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 33001 matches the request code given to GoogleSignIn.requestPermissions below; a cancelled
    // or other result leaves the views and the flag unchanged.
    if (resultCode == RESULT_OK && requestCode == 33001) {
      showConnected();
      AnalyticsLogger.logEvent("Connected", "Google_Fit", null);
      GoogleFitSync.syncAllWeights(getBaseActivity());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.initialize(savedInstanceState, this);
    setContentView(R.layout.layout_google_fit_sync);
    connectText = (TitleView) findViewById(R.id.connect_text);
    connectButton = (FloatingActionButton) findViewById(R.id.connect);
    disconnectButton = (RaisedButton) findViewById(R.id.disconnect);
    // Starts hidden and only appears once showConnected runs.
    disconnectButton.setVisibility(View.GONE);
    try {
      // Each type is requested with access value 1, which is FitnessOptions.ACCESS_WRITE. The same
      // options object is used both to request and to check permissions, so changing it can make
      // an existing connection fail the hasPermissions check below and show as disconnected.
      FitnessOptions options = FitnessOptions.builder()
          .addDataType(DataType.TYPE_WEIGHT, 1)
          .addDataType(DataType.TYPE_HEIGHT, 1)
          .addDataType(DataType.TYPE_BODY_FAT_PERCENTAGE, 1)
          .addDataType(DataType.TYPE_HYDRATION, 1)
          .addDataType(DataType.TYPE_NUTRITION, 1)
          .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, 1)
          .addDataType(DataType.TYPE_WORKOUT_EXERCISE, 1)
          .addDataType(DataType.TYPE_HEART_RATE_BPM, 1)
          .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, 1)
          .addDataType(DataType.TYPE_CALORIES_EXPENDED, 1)
          .addDataType(DataType.TYPE_DISTANCE_DELTA, 1)
          .build();
      connectButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Without Play Services no sign-in is attempted, and an update message is shown instead.
          if (!isPlayServicesAvailable(getBaseActivity())) {
            SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.common_google_play_services_wear_update_text));
            return;
          }
          // Proceeds when isPro is false or the "app_value_1" preference is true; otherwise only
          // the pro-feature dialog is shown.
          if (!AnalyticsLogger.isPro || PreferenceStore.getBoolean("app_value_1", false)) {
            // BODY_SENSORS must be granted at runtime before the Fit request is made; a denial
            // shows an error and leaves the screen disconnected.
            PermissionManager.create(getBaseActivity())
                .withPermissions(Manifest.permission.BODY_SENSORS)
                .withCallback(new PermissionManager.PermissionCallback() {
                  @Override
                  public void onPermissionsGranted(List list) {
                    GoogleSignIn.requestPermissions(getBaseActivity(), 33001,
                        GoogleSignIn.getLastSignedInAccount(getBaseActivity()), options);
                  }

                  @Override
                  public void onPermissionsDenied(List list) {
                    getBaseActivity().showMessage(R.string.error_permission_denied);
                  }
                }).start();
          } else {
            ProFeatureDialog.showProFeatureInfo(getBaseActivity(),
                getString(R.string.info_pro_google_fit));
          }

        }
      });
      // The flag alone is not enough: the last signed-in account must still hold the permissions
      // for every type in options, otherwise the screen keeps its disconnected layout.
      if (PreferenceStore.getBoolean("google_fit_connected", false) &&
          GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(getBaseActivity()), options)) {
        showConnected();
      }
    } catch (Exception x) {
      // Any failure while building options or wiring the connect button is only printed, and the
      // listeners set after this block are still attached.
      x.printStackTrace();
    }

    disconnectButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getBaseActivity());
        // With no signed-in account there is nothing to revoke, but the flag and the views are
        // still reset.
        if (account != null) {
          // The Task returned by revokeAccess is not awaited, so the views update whether or not
          // revocation succeeds.
          Fitness.getClient(getBaseActivity(), account).revokeAccess();
        }
        PreferenceStore.putBoolean("google_fit_connected", false);
        AnalyticsLogger.logEvent("Disconnected", "Google_Fit", null);
        connectText.setText(R.string.label_connect_to_fit);
        connectButton.setVisibility(View.VISIBLE);
        disconnectButton.setVisibility(View.GONE);
      }
    });

    findViewById(R.id.google_fit).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          PackageManager pm = getPackageManager();
          // getPackageInfo throws NameNotFoundException when the Fit app is not installed, which
          // sends control to the browser fallback.
          pm.getPackageInfo("com.google.android.apps.fitness", PackageManager.GET_ACTIVITIES);
          String uri = "com.google.android.apps.fitness";
          Intent intent = pm.getLaunchIntentForPackage(uri);
          startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
          Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fit.google.com"));
          startActivity(myIntent);
        }
      }
    });

    findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(getBaseActivity(), PrivacyPolicyActivity.class));
        AnalyticsLogger.logEvent(
            "Privacy_Policy",
            "Application",
            "Google Fit");
      }
    });
  }
}
