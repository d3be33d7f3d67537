// Stand-in for Play Billing's ProductDetails (the store service is not rebuilt): one product of
// the stand-in store's catalogue, its price formatted in the device's locale as the store does.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;

public class ProductDetails {
    private final String productId;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String title, String description, long priceAmountMicros, String currencyCode) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.offer = new OneTimePurchaseOfferDetails(priceAmountMicros, currencyCode);
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String currencyCode;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String currencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.currencyCode = currencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return currencyCode;
        }

        public String getFormattedPrice() {
            // Formats at each call in the JVM's default locale, so 990000 micros in USD under a US
            // English locale gives $0.99. The library returns the store's own formatted string
            // instead.
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(currencyCode));
            return format.format(priceAmountMicros / 1000000.0);
        }
    }
}
