// Stand-in for Play Billing's consume params, under the name the app's billing code gives it.
package billingapi;

public class ConsumeRequest {
    private final String token;

    private ConsumeRequest(String token) {
        this.token = token;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getToken() {
        return token;
    }

    public static class Builder {
        private String token;

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public ConsumeRequest build() {
            return new ConsumeRequest(token);
        }
    }
}
