// Stand-in for Play Billing's query-purchases params, under the name the app's billing code gives it.
package billingapi;

public class PurchaseQueryRequest {
    private final String productType;

    private PurchaseQueryRequest(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public PurchaseQueryRequest build() {
            return new PurchaseQueryRequest(productType);
        }
    }
}
