// Stand-in for Play Billing's acknowledge-purchase params, under the name the app's billing code gives it; the billing stand-in owns nothing to acknowledge, so the token is not kept.
package billingapi;

public class AcknowledgeRequest {

    private AcknowledgeRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setToken(String token) {
            return this;
        }

        public AcknowledgeRequest build() {
            return new AcknowledgeRequest();
        }
    }
}
