// Stand-in for Play Billing's PurchasesResponseListener: receives the owned purchases of one type.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List purchases);
}
