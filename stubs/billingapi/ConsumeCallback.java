// Stand-in for Play Billing's consume listener, under the name the app's billing code gives it.
package billingapi;

import com.android.billingclient.api.BillingResult;

public interface ConsumeCallback {
    void onConsumed(BillingResult result, String purchaseToken);
}
