// Stand-in for Play Billing's QueryPurchasesParams (the store library is not served here).
package playstore;

public class PurchasesQuery {
    private final String productType;

    private PurchasesQuery(String productType) {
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

        public PurchasesQuery build() {
            return new PurchasesQuery(productType);
        }
    }
}
