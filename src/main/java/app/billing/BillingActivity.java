/*
 * Base for screens that sell in-app items through the Play Billing client. initialize connects the
 * client and reports the outcome to onSetupFinished. Subclasses look up SKU details with
 * querySkuDetails and start a purchase with launchBillingFlow. launchBillingFlow records the
 * pending SKU and mode in fields that onPurchasesUpdated later reads and clears, so a purchase
 * must be launched before its update can complete. Each update ends in onBillingError,
 * onPurchaseFailed or onPurchaseCompleted, after the matched purchase is consumed or acknowledged
 * if needed.
 */
package app.billing;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import base.BaseActivity;

import billingapi.AcknowledgeCallback;
import billingapi.AcknowledgeRequest;
import billingapi.ConnectionCallback;
import billingapi.ConsumeCallback;
import billingapi.ConsumeRequest;
import billingapi.PurchaseInfo;
import billingapi.PurchaseQueryRequest;
import billingapi.PurchasesListener;
import billingapi.SkuDetailsCallback;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.droidinfinity.commonutilities.widgets.progress.ProgressView;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import app.license.SignatureVerifier;
import app.resources.LayoutRes;
import app.resources.ViewIds;
import app.util.TextViewUtils;

public abstract class BillingActivity extends BaseActivity implements PurchasesListener {
    /**
     * Holds subclass layouts; setContentView depends on it, so subclasses may only set their
     * layout after initialize has looked it up.
     */
    private FrameLayout frameContainer;
    protected BillingClient billingClient;
    /**
     * Set to true on the UI thread once the connection callback fires, whatever result it carries.
     */
    protected boolean isBillingReady = false;
    protected ProgressView progressView;
    /**
     * SKU of the purchase started by launchBillingFlow; matched against the SKUs in each purchase
     * update and cleared when that purchase resolves.
     */
    private SkuDetails pendingParams;
    /**
     * Gates onPurchasesUpdated: only an update that arrives while this is true can lead to
     * onPurchaseCompleted.
     */
    private boolean purchaseInProgress = false;
    /**
     * When true, the matched purchase is consumed rather than acknowledged, and
     * onPurchaseCompleted receives consumed = true.
     */
    private boolean replaceExisting = false;

    public abstract void onBillingError(int responseCode);

    public abstract void onPurchaseCompleted(SkuDetails params, PurchaseInfo product, String purchaseToken, boolean consumed);

    public abstract void onPurchaseFailed(int responseCode);

    public abstract void onSetupFinished(int responseCode);

    public static class PurchaseQuery {
        private final BillingClient client;
        private final String type;

        PurchaseQuery(BillingClient client, String type) {
            this.client = client;
            this.type = type;
        }

        // Blocks until the purchases of the given type are returned.
        static List queryPurchases(BillingClient client, String type) throws ExecutionException, InterruptedException {
            PurchaseQuery query = new PurchaseQuery(client, type);
            // Tasks.await blocks the calling thread until the task completes, so this must not run
            // on the main thread.
            return (List) Tasks.await(query.queryPurchasesAsTask());
        }

        public Task queryPurchasesAsTask() {
            TaskCompletionSource source = new TaskCompletionSource();
            // The task gets the purchases list whatever the result says, so a failed query looks
            // the same as an empty or null list to callers.
            this.client.queryPurchasesAsync(PurchaseQueryRequest.newBuilder().setProductType(this.type).build(), (result, purchases) -> {
                source.setResult(purchases);
            });
            return source.getTask();
        }
    }

    public static class SkuDetailsQuery {
        private final BillingClient client;
        private final SkuDetailsParams params;

        SkuDetailsQuery(BillingClient client, SkuDetailsParams params) {
            this.client = client;
            this.params = params;
        }

        // Blocks until the SKU details are returned.
        static List querySkuDetails(BillingClient client, SkuDetailsParams params) throws ExecutionException, InterruptedException {
            SkuDetailsQuery query = new SkuDetailsQuery(client, params);
            return (List) Tasks.await(query.querySkuDetailsAsTask());
        }

        public Task querySkuDetailsAsTask() {
            TaskCompletionSource source = new TaskCompletionSource();
            this.client.querySkuDetailsAsync(this.params, new SkuDetailsCallback() {
                @Override
                public void onSkuDetails(BillingResult billingResult, List list) {
                    // Like the purchase query, this completes with the list regardless of the
                    // billing result.
                    source.setResult(list);
                }
            });
            return source.getTask();
        }
    }

    @Override
    public void initialize(Bundle savedInstanceState, BaseActivity base) {
        super.initialize(savedInstanceState, base);
        // Calls the superclass directly because this class's own setContentView inflates into
        // frameContainer, which is only found on the next lines.
        super.setContentView(LayoutRes.layout_base_billing);
        setupToolbar(ViewIds.app_toolbar, -1, true);
        this.frameContainer = findViewById(ViewIds.frame_container);
        this.progressView = findViewById(ViewIds.progress_view);
        this.progressView.show();
        // Registering this activity as listener routes every purchase update to
        // onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        this.billingClient.startConnection(new ConnectionCallback() {
            @Override
            public void onConnected(BillingResult billingResult) {
                // Switches to the UI thread before touching views or calling the subclass.
                BillingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BillingActivity.this.isBillingReady = true;
                        BillingActivity.this.progressView.hide();
                        // The subclass gets the raw value and must decide for itself whether setup
                        // succeeded.
                        BillingActivity.this.onSetupFinished(billingResult.b());
                    }
                });
            }

            @Override
            public void onDisconnected() {
                // Only logs: isBillingReady keeps its value and no reconnection is attempted.
                Log.e("Billing", "Service Disconnected");
            }
        });
    }

    public void showProgress() {
        this.progressView.hide();
    }

    @Override
    protected void onDestroy() {
        // Ends the connection only when the client reports ready; any exception is printed so
        // super.onDestroy still runs.
        try {
            if (this.billingClient != null && this.billingClient.isReady()) {
                this.billingClient.endConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * State is recorded after the flow is launched; onPurchasesUpdated later uses pendingParams to
     * pick the matching purchase and replaceExisting to choose consume or acknowledge.
     */
    protected void launchBillingFlow(SkuDetails params, boolean replaceExisting) {
        BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(params);
        this.billingClient.launchBillingFlow(getBaseActivity(), flowParams.build());
        this.progressView.show();
        this.pendingParams = params;
        this.purchaseInProgress = true;
        this.replaceExisting = replaceExisting;
    }

    /**
     * Blocks until details arrive. Any exception while waiting is printed, reported as
     * onBillingError(-1), and makes this return null. For example, querySkuDetails("inapp", "a",
     * "b") asks for SKUs [a, b] of type inapp.
     */
    protected List querySkuDetails(String skuType, String... productIds) {
        List querySkuDetails;
        if (productIds == null || productIds.length == 0) {
            throw new IllegalStateException("At least one SKU Id should be passed.");
        }
        new ArrayList();
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(Arrays.asList(productIds))
                .setType(skuType);
        try {
            querySkuDetails = SkuDetailsQuery.querySkuDetails(this.billingClient, skuDetailsParams.build());
        } catch (Exception ex) {
            ex.printStackTrace();
            onBillingError(-1);
            return null;
        }

        return querySkuDetails;
    }

    public void hideProgress() {
        this.progressView.show();
    }

    /**
     * Inflates subclass layouts into the frame, replacing its previous content and leaving the
     * rest of the base layout in place.
     */
    @Override
    public void setContentView(int layoutResID) {
        this.frameContainer.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, this.frameContainer);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List list) {
        // While a purchase is in progress, a result value of 7 clears the pending state and goes
        // to onBillingError rather than onPurchaseFailed.
        if (this.purchaseInProgress && result.b() == 7) {
            this.progressView.setVisibility(8);
            this.purchaseInProgress = false;
            this.replaceExisting = false;
            this.pendingParams = null;
            onBillingError(result.b());
        } else if (this.purchaseInProgress && result.b() == 0 && list != null && list.size() > 0) {
            // Cleared before matching, so any later update for this purchase falls through to the
            // final branch.
            this.purchaseInProgress = false;
            Iterator iterator = list.iterator();
            PurchaseInfo matchedPurchase = null;
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                PurchaseInfo purchase = (PurchaseInfo) iterator.next();
                // The first purchase whose SKU list contains the pending SKU wins; later matches
                // are ignored.
                boolean contains = purchase.getSkus().contains(this.pendingParams.getSku());
                if (contains) {
                    matchedPurchase = purchase;
                    break;
                }
            }

            // Reached only when the update value is 0, so onPurchaseFailed receives 0 when no
            // purchase matches or the match's state is not 1.
            if (matchedPurchase == null || matchedPurchase.getState() != 1) {
                this.purchaseInProgress = false;
                this.replaceExisting = false;
                this.pendingParams = null;
                this.progressView.hide();
                onPurchaseFailed(result.b());
            } else if (this.replaceExisting) {
                this.replaceExisting = false;

                // Consume mode: the token is consumed and the purchase reported as consumed only
                // if the consume call succeeds.
                ConsumeRequest consumeParams = ConsumeRequest.newBuilder()
                        .setToken(matchedPurchase.getToken())
                        .build();
                this.billingClient.consumeAsync(consumeParams, new ConsumeCallback() {
                    @Override
                    public void onConsumed(BillingResult consumeResult, String token) {
                        BillingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BillingActivity.this.progressView.setVisibility(8);
                                // Success needs both a value of 0 and a non-empty returned token.
                                boolean success = consumeResult.b() == 0 && token.length() > 0;
                                if (success) {
                                    // Searches the same update list with the same SKU, so it finds
                                    // the purchase matched earlier.
                                    Iterator iterator = list.iterator();
                                    PurchaseInfo matchedPurchase = null;
                                    while (true) {
                                        if (!iterator.hasNext()) {
                                            break;
                                        }

                                        PurchaseInfo purchase = (PurchaseInfo) iterator.next();
                                        boolean contains = purchase.getSkus().contains(BillingActivity.this.pendingParams.getSku());
                                        if (contains) {
                                            matchedPurchase = purchase;
                                            break;
                                        }
                                    }

                                    if (matchedPurchase != null) {
                                        BillingActivity.this.onPurchaseCompleted(BillingActivity.this.pendingParams, matchedPurchase, matchedPurchase.getToken(), true);
                                        BillingActivity.this.pendingParams = null;
                                        return;
                                    }
                                }
                                // Any failed consume reports the consume result's value, not the
                                // original update's.
                                BillingActivity.this.pendingParams = null;
                                BillingActivity.this.onPurchaseFailed(consumeResult.b());
                            }
                        });
                    }
                });
            } else if (matchedPurchase.isAcknowledged()) {
                // Already acknowledged: completes at once with consumed = false and no further
                // client call.
                this.progressView.setVisibility(8);
                onPurchaseCompleted(this.pendingParams, matchedPurchase, matchedPurchase.getToken(), false);
                this.pendingParams = null;
            } else {
                AcknowledgeRequest acknowledgeParams = AcknowledgeRequest.newBuilder()
                        .setToken(matchedPurchase.getToken())
                        .build();
                Log.e("Billing", "Purchase Acknowledgement Pending.");
                // When the acknowledge result is 0, the purchase is completed with consumed =
                // false; otherwise onPurchaseFailed gets the acknowledge value.
                this.billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgeCallback() {
                    @Override
                    public void onAcknowledged(BillingResult acknowledgeResult) {
                        Log.e("Billing", "Purchase Acknowledgement Received. Billing Result: " + acknowledgeResult.b());
                        BillingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BillingActivity.this.progressView.setVisibility(8);
                                boolean success = acknowledgeResult.b() == 0;
                                if (success) {
                                    Iterator iterator = list.iterator();
                                    PurchaseInfo matchedPurchase = null;
                                    while (true) {
                                        if (!iterator.hasNext()) {
                                            break;
                                        }

                                        PurchaseInfo purchase = (PurchaseInfo) iterator.next();
                                        boolean contains = purchase.getSkus().contains(BillingActivity.this.pendingParams.getSku());
                                        if (contains) {
                                            matchedPurchase = purchase;
                                            break;
                                        }
                                    }

                                    if (matchedPurchase != null) {
                                        Log.e("Billing", "Purchase Acknowledgement Updated.");
                                        BillingActivity.this.onPurchaseCompleted(BillingActivity.this.pendingParams, matchedPurchase, matchedPurchase.getToken(), false);
                                        BillingActivity.this.pendingParams = null;
                                        return;
                                    }
                                }
                                BillingActivity.this.pendingParams = null;
                                BillingActivity.this.onPurchaseFailed(acknowledgeResult.b());
                            }
                        });
                    }
                });
            }
        } else {
            // Covers any other value, a null or empty list, or an update with no purchase in
            // progress; each goes to onPurchaseFailed with the update's value.
            this.purchaseInProgress = false;
            this.replaceExisting = false;
            this.pendingParams = null;
            this.progressView.hide();
            onPurchaseFailed(result.b());
        }
    }

    /**
     * Runs two blocking queries, subscriptions then one-time products, and keeps only the
     * purchases that isEligibleSku accepts. Subscriptions come first in the result. For example,
     * one valid subscription and two products, one with a blank token, give a list of two.
     */
    protected ArrayList getPurchasableProducts(String publicKey) throws ExecutionException, InterruptedException {
        ArrayList subscriptionPurchasesList = (ArrayList) PurchaseQuery.queryPurchases(this.billingClient, "subs");
        ArrayList productPurchasesList = (ArrayList) PurchaseQuery.queryPurchases(this.billingClient, "inapp");
        ArrayList purchases = new ArrayList();
        if (subscriptionPurchasesList != null) {
            Iterator iterator = subscriptionPurchasesList.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                PurchaseInfo purchase = (PurchaseInfo) iterator.next();
                boolean eligible = isEligibleSku(purchase, publicKey);
                if (eligible) {
                    purchases.add(purchase);
                }
            }
        }

        if (productPurchasesList != null) {
            Iterator iterator = productPurchasesList.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                PurchaseInfo purchase = (PurchaseInfo) iterator.next();
                boolean eligible = isEligibleSku(purchase, publicKey);
                if (eligible) {
                    purchases.add(purchase);
                }
            }
        }

        return purchases;
    }

    /**
     * Rejects a null purchase, a null or empty order id, null SKUs or a blank token. With a null
     * publicKey the signature check is skipped and the purchase is accepted; otherwise
     * SignatureVerifier decides.
     */
    protected boolean isEligibleSku(PurchaseInfo purchase, String publicKey) {
        if (purchase == null || purchase.getOrderId() == null || purchase.getOrderId().length() == 0 || purchase.getSkus() == null) {
            return false;
        }

        if (TextViewUtils.isBlank(purchase.getToken())) {
            return false;
        }

        return publicKey == null || SignatureVerifier.verify(publicKey, purchase.getSignedData(), purchase.getSignature());
    }
}
