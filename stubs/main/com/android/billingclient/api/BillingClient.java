// Stand-in for Play Billing's BillingClient (the store service is not rebuilt): an unpaid store.
// It connects, describes the asked products found in its catalogue (the file named by the system
// property store.catalogue, one "id|title|description|priceMicros|currency" a line), owns nothing
// unless a test gives it purchases (setOwnedPurchases), and every launched purchase flow ends
// cancelled by the user. Answers arrive on the main looper, as the library delivers them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {
    private static final BillingResult OK = new BillingResult(0, "");
    private static final BillingResult NOT_OWNED = new BillingResult(8, "Item not owned");
    private static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult billingResult, ProductDetailsResult productDetailsResult);
    }

    public interface AcknowledgePurchaseResponseListener {
        void onAcknowledgePurchaseResponse(BillingResult billingResult);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(BillingResult billingResult, String purchaseToken);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
    }

    public static class ProductDetailsResult {
        private final List<ProductDetails> productDetailsList;

        ProductDetailsResult(List<ProductDetails> productDetailsList) {
            this.productDetailsList = productDetailsList;
        }

        public List<ProductDetails> getProductDetailsList() {
            return productDetailsList;
        }
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** The purchases the store owns from now on, given by a test; none gives back the unpaid store. */
    public static void setOwnedPurchases(Purchase... purchases) {
        synchronized (owned) {
            owned.clear();
            owned.addAll(Arrays.asList(purchases));
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup always succeeds on the next main-looper turn, and nothing here calls
     * onBillingServiceDisconnected; the library reports setup errors and disconnections from the
     * store.
     */
    public void startConnection(BillingClientStateListener connectionListener) {
        main.post(() -> {
            ready = true;
            connectionListener.onBillingSetupFinished(OK);
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * The product type is ignored here. A catalogue line with fewer than five fields or a
     * non-numeric price throws from this call.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (String line : readCatalogue()) {
            String[] fields = line.split("\\|");
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                if (fields[0].equals(product.getProductId())) {
                    found.add(new ProductDetails(fields[0], fields[1], fields[2], Long.parseLong(fields[3]), fields[4]));
                }
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(OK, new ProductDetailsResult(found)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // 1 = USER_CANCELED: nobody pays the stand-in store.
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(1, "User canceled"), null));
        return OK;
    }

    /**
     * Gives every owned purchase whatever product type is asked; the library filters by type.
     */
    public void queryPurchasesAsync(QueryPurchasesParams query, PurchasesResponseListener responseListener) {
        List<Purchase> purchases;
        synchronized (owned) {
            purchases = new ArrayList<>(owned);
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(OK, purchases));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams request, AcknowledgePurchaseResponseListener responseListener) {
        // Only the token is checked, so isAcknowledged keeps whatever the purchase's JSON says;
        // the real store marks the purchase acknowledged.
        BillingResult result = findOwned(request.getPurchaseToken()) != null ? OK : NOT_OWNED;
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams request, ConsumeResponseListener responseListener) {
        boolean consumed;
        synchronized (owned) {
            consumed = owned.remove(findOwned(request.getPurchaseToken()));
        }
        main.post(() -> responseListener.onConsumeResponse(consumed ? OK : NOT_OWNED, request.getPurchaseToken()));
    }

    private static Purchase findOwned(String purchaseToken) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private static List<String> readCatalogue() {
        String path = System.getProperty("store.catalogue", "");
        if (path.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            return Files.readAllLines(Paths.get(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        // Pending purchases are always on in the stand-in; the library only requires the call.
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with a null listener and without enablePendingPurchases; Play Billing's build
         * throws in both cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
