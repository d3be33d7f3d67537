// Stand-in for Play Billing's ConsumeParams (the store library is not served here).
package playstore;

public class ConsumeRequest {
    private final String purchaseToken;

    private ConsumeRequest(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeRequest build() {
            return new ConsumeRequest(purchaseToken);
        }
    }
}
