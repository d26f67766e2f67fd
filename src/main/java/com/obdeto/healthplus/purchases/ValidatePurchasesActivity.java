/*
 * Re-checks the user's owned purchases with the toolbar hidden and sets the preference flags
 * app_value_1 and common_value_1 to match. When billing setup reports 0, ValidatePurchasesTask
 * clears both flags, queries owned purchases and sets the flags again from what it finds. Finding
 * none also logs a removal event, shows a dialog and posts a notification. Billing errors, failed
 * purchases and both task outcomes end with setResult(-1), Activity.RESULT_OK, and finish.
 */
package com.obdeto.healthplus.purchases;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.android.billingclient.api.SkuDetails;
import com.obdeto.healthplus.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import app.billing.BillingActivity;
import app.dialog.SimpleDialogBuilder;
import app.notification.NotificationHelper;
import preferences.PreferenceStore;
import billingapi.PurchaseInfo;
import base.AnalyticsLogger;

public class ValidatePurchasesActivity extends BillingActivity {

    @Override
    public void onBillingError(int billingReponseCode) {
            // Any billing error ends the activity with the same RESULT_OK as a successful check.
            setResult(-1);
            finish();
    }

    @Override
    public void onSetupFinished(int billingReponseCode) {
        // Only a setup code of 0 starts the check; any other code does nothing, so the activity
        // stays open.
        if (billingReponseCode == 0) {
            new ValidatePurchasesTask().execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // app_value_3 is set before anything else, even if the check never runs.
        PreferenceStore.putBoolean("app_value_3", true);
        super.initialize(savedInstanceState, this);
        // findViewById returns null when the layout has no app_toolbar, and the catch absorbs the
        // resulting exception.
        try {
            findViewById(R.id.app_toolbar).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchaseCompleted(SkuDetails skuDetails, PurchaseInfo purchase, String receipt, boolean isRestored) {}

    @Override
    public void onPurchaseFailed(int billingReponseCode) {
            setResult(-1);
            finish();
    }

    // Checks the user's existing purchases and resets the preferences if none remain.
    public class ValidatePurchasesTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Null when the query throws; onPostExecute treats that like owning nothing.
         */
        ArrayList<PurchaseInfo> ownedPurchases;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            hideProgress();
            // Both flags are cleared first, so they stay false unless onPostExecute finds a
            // purchase.
            PreferenceStore.putBoolean("app_value_1", false);
            PreferenceStore.putBoolean("common_value_1", false);
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            try {
                ownedPurchases = getPurchasableProducts(getString(R.string.developer_license));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean feedsDownloaded) {
            super.onPostExecute(feedsDownloaded);
            showProgress();
            if (ownedPurchases!=null && ownedPurchases.size() > 0) {
                // Any owned purchase restores common_value_1; app_value_1 comes back only for a
                // subscription or go_pro_lifetime SKU.
                PreferenceStore.putBoolean("common_value_1", true);
                for (PurchaseInfo purchase : ownedPurchases) {
                    if (purchase.getSkus().contains("test_subscription_monthly_2") ||
                            purchase.getSkus().contains("test_subscription_quarterly_2") ||
                            purchase.getSkus().contains("go_pro_lifetime")) {
                        PreferenceStore.putBoolean("app_value_1", true);
                    }
                }
                setResult(-1);
                finish();
            } else {
                PreferenceStore.putBoolean("common_value_1", false);
                PreferenceStore.putBoolean("app_value_1", false);
                AnalyticsLogger.logEvent("Subscription", "Billing", "Removed");
                // The activity finishes only when this dialog's button is clicked.
                dialog = SimpleDialogBuilder.showMessageWithListener(getBaseActivity(), getString(R.string.info_subscription_cancelled), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setResult(-1);
                        finish();
                    }
                });
                try {
                    NotificationCompat.Builder mBuilder = NotificationHelper.buildDefaultNotification(getBaseActivity(), null, R.drawable.ic_go_pro, R.drawable.ic_go_pro_white, getString(R.string.title_purchases), getString(R.string.info_subscription_cancelled), null);
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notification = mBuilder.build();
                    // The drawable id is also the notification id, so a repeated run replaces the
                    // earlier notification instead of adding one; any failure to build or post it
                    // is ignored.
                    mNotificationManager.notify(R.drawable.ic_go_pro, notification);
                } catch (Exception e) {}
            }
        }
    }
}
