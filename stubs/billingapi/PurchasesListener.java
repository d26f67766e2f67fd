// Stand-in for Play Billing's purchases-updated listener, under the name the app's billing code gives it.
package billingapi;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface PurchasesListener {
    void onPurchasesUpdated(BillingResult result, List purchases);
}
