// Stand-in for Play Billing's PendingPurchasesParams (the store service is not rebuilt).
package com.android.billingclient.api;

public class PendingPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        // The stand-in store has no pending purchases of its own; only the library asks for this.
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
