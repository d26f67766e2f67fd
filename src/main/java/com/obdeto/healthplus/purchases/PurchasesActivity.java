/*
 * Lists the purchasable subscriptions and one-time products, shows the account and ad status, and
 * handles buying and restoring through the callbacks inherited from BillingActivity. Once billing
 * setup reports 0, PurchaseLoadTask queries SKU details and owned purchases off the main thread
 * and fills the list, and a tap on a row starts the billing flow for that row's SKU. Purchase
 * results, restores and the already-owned code 7 set the preference flags app_value_1 and
 * common_value_1, then reload or re-read purchases. The isLoading flag is set by each task and by
 * a started purchase, and it blocks the back button while work runs.
 */
package com.obdeto.healthplus.purchases;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.sub_model.PurchaseItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import adapter.PurchaseAdapter;

import app.billing.BillingActivity;
import app.dialog.SimpleDialogBuilder;
import app.ui.TipBuilder;
import app.util.NetworkUtils;

import tutorial.TutorialHelper;

import decoration.SpacingItemDecoration;

import preferences.PreferenceStore;

import billingapi.PurchaseInfo;

import base.AnalyticsLogger;

import java.util.ArrayList;

public class PurchasesActivity extends BillingActivity {

    private TitleView accountStatusView;
    private LabelView adStatusView;
    private RecyclerView purchaseList;
    /**
     * Holds the restore-purchases tip shown by PurchaseLoadTask and stays null until that tip is
     * shown, which is why onBackPressed checks for null.
     */
    private TutorialHelper tipView;
    /**
     * Replaced by each PurchaseLoadTask run and then handed to the adapter, so a clicked position
     * indexes the same list the adapter shows.
     */
    ArrayList<PurchaseItem> purchaseItems;
    /**
     * True while a task or a billing flow is running; onBackPressed refuses to leave while it is
     * set.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_purchases);
        setToolbarTitle(R.string.title_purchases);
        setScreenName("Purchases");
        initializeViews();
    }

    @Override
    public void initializeViews() {
        super.initializeViews();
        // Called from onCreate after setContentView, because these lookups need the layout to be
        // in place.
        accountStatusView = (TitleView) findViewById(R.id.account_status);
        adStatusView = (LabelView) findViewById(R.id.ad_status);
        purchaseList = (RecyclerView) findViewById(R.id.list_view);
        purchaseList.setLayoutManager(new LinearLayoutManager(this));
        purchaseList.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));
    }

    /**
     * Marks loading before starting the flow, so back stays blocked until a purchase callback
     * clears the flag; false is passed through to launchBillingFlow unchanged.
     */
    PurchaseAdapter.ItemClickListener itemClickListener = new PurchaseAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            isLoading= true;
            PurchaseItem item = purchaseItems.get(position);
            SkuDetails details = item.skuDetails;
            launchBillingFlow(details, false);
        }
    };

    @Override
    public void onBillingError(int billingReponseCode) {
        // A code of -1 only clears loading and calls showProgress, with no message; every code
        // other than -1 and 7 ends in the generic error snackbar.
        if (billingReponseCode == -1) {
            isLoading = false;
            showProgress();
            return;
        }
        // 7: item already owned
        if (billingReponseCode == 7) {
            new RestorePurchasesTask().execute();
            return;
        }
        showSnackbar(getString(R.string.info_purchase_error_1), -2);
    }

    @Override
    public void onSetupFinished(int billingReponseCode) {
        // The list loads only after setup reports 0; any other code leaves it empty and shows the
        // error snackbar.
        if (billingReponseCode == 0) {
            new PurchaseLoadTask().execute();
            return;
        }
        showSnackbar(getString(R.string.info_purchase_error_1), -2);
    }

    @Override
    public void onPurchaseCompleted(SkuDetails skuDetails, PurchaseInfo purchase, String receipt, boolean isRestored) {
        Log.e("Billing", "Purchase Successful.");
        isLoading = false;
        // isEligibleSku is checked against the developer_license string before anything is
        // granted; a failed check clears both flags, logs Invalid_Purchase and shows an error
        // dialog.
        if (!isEligibleSku(purchase, getString(R.string.developer_license))) {
            PreferenceStore.putBoolean("app_value_1", false);
            PreferenceStore.putBoolean("common_value_1", false);
            AnalyticsLogger.logEvent("Product", "Billing", "Invalid_Purchase");
            SimpleDialogBuilder.showMessage(this, getString(R.string.error_invalid_purchase));
            return;
        }
        // remove_ads_2 sets only common_value_1; SKU names are compared ignoring case.
        if (skuDetails.getSku().equalsIgnoreCase("remove_ads_2")) {
            PreferenceStore.putBoolean("common_value_1", true);
            showSnackbar(getString(R.string.info_purchase_successful), -2);
            AnalyticsLogger.logEvent("Product", "Billing", "Success");
            AnalyticsLogger.logEvent("OrderIds", "Billing", purchase.getOrderId() + " " + purchase.getSkus());
            new PurchaseLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        // The lifetime product and both subscription SKUs set app_value_1 as well as
        // common_value_1; any other SKU changes no flag and only has the cleared loading state
        // from above.
        if (skuDetails.getSku().equalsIgnoreCase("go_pro_lifetime") ||
                skuDetails.getSku().equalsIgnoreCase("test_subscription_monthly_2") ||
                skuDetails.getSku().equalsIgnoreCase("test_subscription_quarterly_2")) {
            Log.e("Billing", "Updating Preferences.");
            PreferenceStore.putBoolean("app_value_1", true);
            PreferenceStore.putBoolean("common_value_1", true);
            showSnackbar(getString(R.string.info_purchase_successful), -2);
            // The lifetime product is logged under Product and the two subscriptions under
            // Subscription.
            AnalyticsLogger.logEvent(skuDetails.getSku().equalsIgnoreCase("go_pro_lifetime") ? "Product" : "Subscription", "Billing", "Success");
            AnalyticsLogger.logEvent("OrderIds", "Billing", purchase.getOrderId() + " " + purchase.getSkus());
            // Reloads on the thread-pool executor so the list and both status views reflect the
            // new purchase.
            new PurchaseLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onPurchaseFailed(int billingReponseCode) {
        // Loading is cleared before branching, so back works again whatever the code is.
        isLoading = false;
        showProgress();
        // 7: item already owned
        if (billingReponseCode == 7) {
            new RestorePurchasesTask().execute();
            return;
        }
        // 1: user cancelled
        if (billingReponseCode != 1) {
            Log.e("Billing Error: ", String.valueOf(billingReponseCode));
            SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.info_purchase_error_2));
        }
    }

    @Override
    public void onBackPressed() {
        // An open tip is dismissed first, so the first back press closes it even while loading;
        // only after that does isLoading block leaving.
        if (tipView != null && tipView.isShowing()) {
            tipView.dismiss(false);
            return;
        }
        if (isLoading) {
            showMessage(getString(R.string.info_back_button_disabled));
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_purchases, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_go_pro) {
            // Opens the details screen and finishes this one; that screen does the reverse when
            // its go-pro button is tapped.
            startActivity(new Intent(getBaseActivity(), PurchaseDetailsActivity.class));
            finish();
        } else if (id == R.id.action_restore) {
            // Restore needs a network connection and a finished billing setup; if either is
            // missing, the call falls through to the superclass after a no-internet dialog or a
            // processing message, and no task starts.
            if (!NetworkUtils.isNetworkConnected()) {
                dialog = NetworkUtils.showNoInternetDialog(this);
                return super.onOptionsItemSelected(item);
            }
            if (!isBillingReady) {
                showMessage(R.string.info_processing);
                return super.onOptionsItemSelected(item);
            }
            new RestorePurchasesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Loads the available products and the user's current purchases.
    private class PurchaseLoadTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Stays null if the owned-purchases query throws, which onPostExecute treats the same as
         * owning nothing.
         */
        ArrayList<PurchaseInfo> ownedPurchases;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            hideProgress();
            // Resets the labels to Free and with-ads before loading; onPostExecute only ever
            // upgrades them, so a failed load leaves these defaults.
            accountStatusView.setText(R.string.label_free);
            adStatusView.setText("( " + getString(R.string.label_with_ads) + " )");
            Log.e("Billing", "Purchase Loading Pre-Execute");
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            Log.e("Billing", "Purchase Loading Started");
            // A fresh list is made on each run, so rows from an earlier load never carry over.
            purchaseItems = new ArrayList<>();
            ArrayList<SkuDetails> subsDetails = (ArrayList<SkuDetails>) querySkuDetails("subs", "test_subscription_monthly_2", "test_subscription_quarterly_2");
            ArrayList<SkuDetails> goProDetails = (ArrayList<SkuDetails>) querySkuDetails("inapp", "go_pro_lifetime");
            ArrayList<SkuDetails> goProDealDetails = (ArrayList<SkuDetails>) querySkuDetails("inapp", "go_pro_lifetime_offer");
            ArrayList<SkuDetails> removeAdsDetails = (ArrayList<SkuDetails>) querySkuDetails("inapp", "remove_ads_2");
            Log.e("Billing", "Purchase SKUs Loaded");
            // If the subscription, lifetime or remove-ads query returns null, no rows are added
            // and the screen shows an empty list.
            if (goProDetails != null && subsDetails != null && removeAdsDetails != null) {
                // Rows go in this order: the subscriptions, then the lifetime product, then remove
                // ads, and the click listener's positions follow that order.
                for (SkuDetails skuDetails : subsDetails) {
                    PurchaseItem item = new PurchaseItem();
                    item.skuDetails = skuDetails;
                    item.hasOfferPrice = false;
                    purchaseItems.add(item);
                }
                try {
                    PurchaseItem goProItem = new PurchaseItem();
                    // get(0) on an empty result throws and the exception is caught, so a product
                    // whose query came back empty is left out while the other rows still load.
                    goProItem.skuDetails = goProDetails.get(0);
                    // The offer price is used only when AnalyticsLogger.showOffers is on and the
                    // offer query returned at least one SKU; for example, offers on with a null or
                    // empty offer list gives hasOfferPrice false and leaves offerSkuDetails unset.
                    goProItem.hasOfferPrice = (AnalyticsLogger.showOffers && goProDealDetails != null && goProDealDetails.size() > 0);
                    if (goProItem.hasOfferPrice) {
                        goProItem.offerSkuDetails = goProDealDetails.get(0);
                    }
                    purchaseItems.add(goProItem);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                try {
                    PurchaseItem removeAdsItem = new PurchaseItem();
                    removeAdsItem.skuDetails = removeAdsDetails.get(0);
                    removeAdsItem.hasOfferPrice = false;
                    purchaseItems.add(removeAdsItem);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                try {
                    ownedPurchases = getPurchasableProducts(getString(R.string.developer_license));
                    Log.e("Billing", "Current Purchases Loaded");
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                return null;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean feedsDownloaded) {
            super.onPostExecute(feedsDownloaded);
            isLoading= false;
            showProgress();
            // The adapter is rebuilt on every load, including when the list is empty.
            PurchaseAdapter adapter = new PurchaseAdapter(purchaseItems, itemClickListener);
            purchaseList.setAdapter(adapter);
            // Owning any purchase, even only remove_ads_2, switches the ad label to without-ads;
            // the account label becomes premium only when a purchase lists a subscription or
            // go_pro_lifetime SKU.
            if (ownedPurchases!=null && ownedPurchases.size() > 0) {
                adStatusView.setText("( " + getString(R.string.label_without_ads) + " )");
                for (PurchaseInfo purchase : ownedPurchases) {
                    if (purchase.getSkus().contains("test_subscription_monthly_2") ||
                            purchase.getSkus().contains("test_subscription_quarterly_2") ||
                            purchase.getSkus().contains("go_pro_lifetime")) {
                        accountStatusView.setText(R.string.label_premium);
                    }
                }
                // When purchases exist but common_value_1 is still false, a tip points at the
                // restore menu item; any failure to show it is ignored.
                if (!PreferenceStore.getBoolean("common_value_1", false)) {
                    try {
                        tipView = TutorialHelper.show(getBaseActivity(), TipBuilder.forToolbarItem(toolbar, R.id.action_restore, getString(R.string.label_restore_purchases), getString(R.string.tip_restore_purchases)), "tap_restore_purchases", null);
                    } catch (Exception e) {}
                }
            }
        }
    }

    // Reads the user's existing purchases and restores the matching preferences.
    public class RestorePurchasesTask extends AsyncTask<Void, Void, Boolean> {
        ArrayList<PurchaseInfo> ownedPurchases;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading= true;
            hideProgress();
            // Unless app_value_2 is true, both flags are cleared before the query, so they end
            // false when nothing owned is found; with app_value_2 set, they keep their values in
            // that case.
            if (!PreferenceStore.getBoolean("app_value_2", false)) {
                PreferenceStore.putBoolean("app_value_1", false);
                PreferenceStore.putBoolean("common_value_1", false);
            }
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
            isLoading= false;
            showProgress();
            // Any owned purchase sets common_value_1, and app_value_1 is set only for a
            // subscription or lifetime SKU; for example, owning only remove_ads_2 sets
            // common_value_1, leaves the account label as it was, and still shows the success
            // snackbar.
            if (ownedPurchases!=null && ownedPurchases.size() > 0) {
                adStatusView.setText("( " + getString(R.string.label_without_ads) + " )");
                PreferenceStore.putBoolean("common_value_1", true);
                for (PurchaseInfo purchase : ownedPurchases) {
                    if (purchase.getSkus().contains("test_subscription_monthly_2") ||
                            purchase.getSkus().contains("test_subscription_quarterly_2") ||
                            purchase.getSkus().contains("go_pro_lifetime")) {
                        accountStatusView.setText(R.string.label_premium);
                        PreferenceStore.putBoolean("app_value_1", true);
                    }
                }
                showSnackbar(R.string.info_purchase_successful, -2);
            } else {
                dialog = SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_no_previous_purchases));
            }
        }
    }
}
