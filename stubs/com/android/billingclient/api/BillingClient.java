// Stand-in for Play Billing's BillingClient: there is no store here, so it answers unpaid (no purchases; a purchase flow ends cancelled).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import billingapi.AcknowledgeCallback;
import billingapi.AcknowledgeRequest;
import billingapi.ConnectionCallback;
import billingapi.ConsumeCallback;
import billingapi.ConsumeRequest;
import billingapi.PurchaseQueryRequest;
import billingapi.PurchasesListener;
import billingapi.SkuDetailsCallback;

import java.util.ArrayList;

public class BillingClient {
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_NOT_OWNED = 8;

    private final PurchasesListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesListener listener;

        public Builder setListener(PurchasesListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Connects at once; the callback comes on the main thread after the caller returns, as from a service. */
    public void startConnection(ConnectionCallback callback) {
        mainHandler.post(() -> {
            ready = true;
            callback.onConnected(new BillingResult(OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /** One SkuDetails for each SKU id asked for, its title made from the id. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsCallback callback) {
        ArrayList<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        callback.onSkuDetails(new BillingResult(OK), details);
    }

    /** Nothing is ever owned here. */
    public void queryPurchasesAsync(PurchaseQueryRequest request, PurchasesResponseListener callback) {
        callback.onQueryPurchasesResponse(new BillingResult(OK), new ArrayList<>());
    }

    /** The flow opens and the user leaves it: the listener hears "user cancelled" with no purchases. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null));
        return new BillingResult(OK);
    }

    public void consumeAsync(ConsumeRequest request, ConsumeCallback callback) {
        mainHandler.post(() -> callback.onConsumed(new BillingResult(ITEM_NOT_OWNED), request.getToken()));
    }

    public void acknowledgePurchase(AcknowledgeRequest request, AcknowledgeCallback callback) {
        mainHandler.post(() -> callback.onAcknowledged(new BillingResult(ITEM_NOT_OWNED)));
    }
}
