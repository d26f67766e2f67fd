// Stand-in for Play Billing's client state listener, under the name the app's billing code gives it.
package billingapi;

import com.android.billingclient.api.BillingResult;

public interface ConnectionCallback {
    void onConnected(BillingResult result);

    void onDisconnected();
}
