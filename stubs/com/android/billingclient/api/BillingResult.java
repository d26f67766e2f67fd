// Stand-in for Play Billing's BillingResult: the response code of one billing call.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The response code (0 ok, 1 user cancelled, 7 already owned, 8 not owned), under the name the app calls. */
    public int b() {
        return responseCode;
    }
}
