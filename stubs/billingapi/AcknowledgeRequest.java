// Stand-in for Play Billing's acknowledge-purchase params, under the name the app's billing code gives it.
package billingapi;

public class AcknowledgeRequest {
    private final String token;

    private AcknowledgeRequest(String token) {
        this.token = token;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String token;

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public AcknowledgeRequest build() {
            return new AcknowledgeRequest(token);
        }
    }
}
