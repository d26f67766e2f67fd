// Stand-in for Play Billing's Purchase, under the name the app's billing code gives it; the billing stand-in never hands one out.
package billingapi;

import java.util.List;

public class PurchaseInfo {
    private final String orderId;
    private final String token;
    private final List<String> skus;
    private final int state;
    private final boolean acknowledged;
    private final String signedData;
    private final String signature;

    public PurchaseInfo(String orderId, String token, List<String> skus, int state, boolean acknowledged,
                        String signedData, String signature) {
        this.orderId = orderId;
        this.token = token;
        this.skus = skus;
        this.state = state;
        this.acknowledged = acknowledged;
        this.signedData = signedData;
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public List<String> getSkus() {
        return skus;
    }

    /** 1 purchased, 2 pending. */
    public int getState() {
        return state;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /** The purchase data that the signature signs. */
    public String getSignedData() {
        return signedData;
    }

    public String getSignature() {
        return signature;
    }
}
