// Stand-in for Play Billing's BillingFlowParams: the product a purchase flow is started for; the BillingClient stand-in's flow ends cancelled whatever the product, so it is not kept.
package com.android.billingclient.api;

public class BillingFlowParams {

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
