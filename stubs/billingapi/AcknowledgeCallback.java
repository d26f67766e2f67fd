// Stand-in for Play Billing's acknowledge listener, under the name the app's billing code gives it.
package billingapi;

import com.android.billingclient.api.BillingResult;

public interface AcknowledgeCallback {
    void onAcknowledged(BillingResult result);
}
