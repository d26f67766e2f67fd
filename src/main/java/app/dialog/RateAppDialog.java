/*
 * Asks the user to rate the app in the store, at most once it has been installed for a day, and
 * never again once rating is marked done. It can also serve as an exit step. When the prompt is
 * skipped or answered, the caller's activity is finished if requested. Otherwise it is left open.
 * The shared "RATING_DONE" preference is the only state that suppresses future prompts. It is set
 * either by a successful store launch or by the never-ask checkbox.
 */
package app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.android.droidinfinity.commonutilities.widgets.selection.CheckBox;

import base.AnalyticsLogger;
import base.BaseActivity;
import preferences.PreferenceStore;
import com.obdeto.healthplus.R;
import app.resources.ViewIds;
import app.util.DateTimeUtils;

public abstract class RateAppDialog {

    /**
     * Returns null whenever the prompt is skipped, so callers must null-check; finishActivity is
     * honoured on both the skip and answer paths.
     */
    public static AlertDialog showRateDialog(final BaseActivity activity, final boolean finishActivity) {
        // Once set, this flag suppresses every later call regardless of elapsed time.
        if (PreferenceStore.getBoolean("RATING_DONE", false)) {
            if (finishActivity) {
                activity.finish();
            }
            return null;
        }

        // Wait at least one day (in milliseconds) before asking
        if ((System.currentTimeMillis() - DateTimeUtils.getInstallTime(activity)) < 86400000L) {
            if (finishActivity) {
                activity.finish();
            }
            return null;
        }

        final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_rate_application, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final FlatButton rate = (FlatButton) dialogView.findViewById(ViewIds.bt_rateNow);
        final FlatButton remind = (FlatButton) dialogView.findViewById(ViewIds.bt_remindLater);
        final CheckBox neverAskAgain = (CheckBox) dialogView.findViewById(ViewIds.cb_neverAskAgain);

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market scheme lets any installed store app that handles it open the listing
                // for this package name.
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                dialog.dismiss();
                AnalyticsLogger.logEvent("Rate_Application", "Application", "Dialog");
                // An empty result means no installed app can handle the market link. In that case
                // rating is not marked done and the activity is not finished, so a later call will
                // prompt again.
                if (activity.getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                    PreferenceStore.putBoolean("RATING_DONE", true);
                    activity.startActivity(goToMarket);
                    if (finishActivity) {
                        activity.finish();
                    }
                } else {
                    // The dialog is already dismissed here, so only this message remains on
                    // screen.
                    activity.showMessage("Unable to open Play Store!");
                }
            }
        });

        remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the checkbox, "remind later" just closes the dialog, and the next
                // eligible call will show it again.
                if (neverAskAgain.isChecked()) {
                    PreferenceStore.putBoolean("RATING_DONE", true);
                }

                dialog.dismiss();
                if (finishActivity) {
                    activity.finish();
                }
            }
        });

        // The timestamp is written on every showing, before show() runs.
        PreferenceStore.putLong("rate_dialog_last_shown", System.currentTimeMillis());
        dialog.show();
        return dialog;
    }

}
