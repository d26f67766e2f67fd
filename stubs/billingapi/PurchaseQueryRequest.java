// Stand-in for Play Billing's query-purchases params, under the name the app's billing code gives it; the billing stand-in finds no purchases of any type, so the product type is not kept.
package billingapi;

public class PurchaseQueryRequest {

    private PurchaseQueryRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setProductType(String productType) {
            return this;
        }

        public PurchaseQueryRequest build() {
            return new PurchaseQueryRequest();
        }
    }
}
