// Stand-in for Play Billing's AcknowledgePurchaseParams (the store library is not served here).
package playstore;

public class AcknowledgeRequest {
    private final String purchaseToken;

    private AcknowledgeRequest(String purchaseToken) {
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

        public AcknowledgeRequest build() {
            return new AcknowledgeRequest(purchaseToken);
        }
    }
}
