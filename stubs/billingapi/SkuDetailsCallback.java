// Stand-in for Play Billing's SKU details listener, under the name the app's billing code gives it.
package billingapi;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface SkuDetailsCallback {
    void onSkuDetails(BillingResult result, List skuDetails);
}
