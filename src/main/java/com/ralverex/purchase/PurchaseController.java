/*
 * Sells and restores one-time in-app products through the Google Play Billing client. onCreate
 * builds the client and starts connecting. Once setup succeeds, StartRequestProducts loads product
 * details into a per-id cache and then runs the action deferred in _doAfterInit, such as a restore
 * or a purchase that was waiting for data. Purchases arrive from onPurchasesUpdated after a
 * billing flow or from QueryPurchases during restore, and both pass through HandlePurchase. It
 * checks product, state and signature, saves a record, then consumes or acknowledges the purchase
 * before reporting success through the base class and analytics.
 */
package com.ralverex.purchase;

import android.os.Bundle;

import androidx.annotation.Keep;

import core.Analytics;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ralverex.AppStateTracker;
import com.ralverex.FriendsApplication;
import com.ralverex.bridge.NativeBridge;

import logging.Logger;

import store.PriceFormat;
import store.PurchaseVerifier;
import store.StoreCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

@Keep
public class PurchaseController extends PurchaseBase implements BillingClientStateListener, PurchasesUpdatedListener {
    private final Logger _log = Logger.getLogger("PurchaseController");

    private BillingClient _billingClient;
    /**
     * Product details keyed by product id; filled only by StartRequestProducts and read for
     * prices, property lookups, analytics and billing flows, so any lookup before that query
     * completes is a miss.
     */
    private final HashMap<String, ProductDetails> _productDetails = new HashMap<>();

    /**
     * Converts the one-time offer's micro-units to a currency amount, e.g. 1990000 micros gives
     * 1.99; a product without a one-time offer gives 0.
     */
    private double GetPriceInDouble(ProductDetails productDetails) {
        ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
        if (offerDetails == null) {
            return 0;
        }
        return offerDetails.getPriceAmountMicros() / 1000000.0;
    }

    /**
     * Takes only the first product id of a purchase, so a purchase is always handled as that
     * single product.
     */
    private String GetPurchaseSku(Purchase purchase) {
        return purchase.getProducts().get(0);
    }

    /**
     * Validates one purchase and, if it passes, records it and continues to fulfilment. Checks run
     * in order: product id (single-product mode accepts only the non-consumable id), purchase
     * state, then signature against the license key from settings. The first failing check reports
     * a failure for the sku and stops, so nothing is saved for a rejected purchase. isRestored is
     * carried through unchanged to the final success report.
     */
    private void HandlePurchase(Purchase purchase, int responseCode, boolean isRestored) {
        final String sku = GetPurchaseSku(purchase);
        if (!FriendsApplication.isMultiProductMode() &&
            !sku.equals(GetNonConsumableProductId()))
        {
            String message = "$Wrong purchase";
            OnPurchaseFailed(message, 0, "HandlePurchase", sku);
            return;
        }

        // 1 = purchased, 2 = pending
        if (purchase.getPurchaseState() != 1) {
            // Any state other than purchased, including the unspecified state 0, is reported with
            // the pending message; only state 2 also logs a warning.
            if (purchase.getPurchaseState() == 2) {
                _log.warn("HandlePurchase PENDING");
            }

            String message = "Purchase is pending";
            OnPurchaseFailed(message, 0, "", sku);
            return;
        }

        String messageStr = FriendsApplication.getSettings().getLicenseKey();
        if (!PurchaseVerifier.verify(purchase, messageStr)) {
            OnPurchaseFailed("EVENT_PURCHASE_ERROR_VALIDATION", 0, "", sku);
            return;
        }

        // Saved before consuming or acknowledging; the shared result callback removes the record
        // only when that store call returns response 0, so a purchase whose store call fails keeps
        // its record.
        _purchaseInfoSaver.savePurchase(purchase.getPurchaseToken(), sku, new Date(purchase.getPurchaseTime()));

        _log.info(String.format("HandlePurchase begin: %s, isRestored = %s", sku, isRestored ? "1" : "0"));

        // Test mode 11 stops after saving, so the purchase is neither consumed, acknowledged nor
        // reported as succeeded.
        if (_testMode == 11) {
            return;
        }

        HandlePurchaseContinue(purchase.getPurchaseToken(), sku, responseCode, isRestored, purchase);
    }

    /**
     * Finishes a validated purchase with the store. In multi-product mode consumable products are
     * consumed; everything else goes through acknowledgement. Both store calls report to the
     * shared callback, which on response 0 removes the saved record and continues to
     * AfterFulfillPurchase, and otherwise reports a failure carrying the store's response code.
     */
    private void HandlePurchaseContinue(final String purchaseToken, final String sku, final int responseCode, final boolean isRestored, Purchase purchase) {
        StoreCallbacks.ResultCallback callback = (billingResult, message) -> {
            if (billingResult.getResponseCode() == 0) {
                _purchaseInfoSaver.removePurchase(purchaseToken);

                // Test mode 12 stops after the saved record is removed, before success is
                // reported.
                if (_testMode == 12) {
                    return;
                }

                AfterFulfillPurchase(purchaseToken, sku, responseCode, isRestored);
            } else {
                OnPurchaseFailed(message, billingResult.getResponseCode(), "", sku);
            }
        };

        Runnable processPurchase = () -> {
            // An already acknowledged purchase, e.g. one found again during restore, skips the
            // store call and goes straight to the success report.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                _billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult ->
                        callback.onResult(billingResult, "$Error while acknowledging purchase"));
            } else {
                OnPurchaseSucceededGoogle(purchaseToken, sku, responseCode, isRestored);
            }
        };

        Runnable consumePurchase = () -> {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            _billingClient.consumeAsync(consumeParams, (billingResult, outToken) ->
                    callback.onResult(billingResult, "$Error while consuming purchase"));
        };

        // Consumables are recognised only in multi-product mode; in single-product mode every
        // purchase takes the acknowledge path.
        if (FriendsApplication.isMultiProductMode()) {
            if (NativeBridge.isIapIdConsumable(sku)) {
                consumePurchase.run();
                return;
            }
        }

        processPurchase.run();
    }

    /**
     * Does nothing when already connected; otherwise shows the busy UI and connects
     * asynchronously, with the outcome delivered to onBillingSetupFinished or
     * onBillingServiceDisconnected.
     */
    private void StartConnectionToServer() {
        if (_billingClient.isReady()) {
            return;
        }

        ShowLongOperationUI(true);

        _log.info("StartConnectionToServer");
        _billingClient.startConnection(this);
    }

    /**
     * Queries details for every id from GetProductIds. Returns early when the client is not
     * connected or the id list is empty. In multi-product mode it also returns early until
     * InitPricesCompleted has run, and again once the cache holds any entry.
     */
    private void StartRequestProducts() {
        _log.info("StartRequestProducts begin");

        if (!_billingClient.isReady()) {
            _log.info("StartRequestProducts _billingClient.isReady() == false. Return.");
            return;
        }
        if (FriendsApplication.isMultiProductMode()) {
            if (!_isInitPricesCompleted) {
                _log.info("StartRequestProducts _isInitPricesCompleted == false. Return.");
                return;
            }

            // only once per session
            if (!_productDetails.isEmpty()) {
                _log.info("StartRequestProducts _productDetails.isEmpty() == false. Return.");
                return;
            }
        }

        List<String> skuList = GetProductIds();
        if (skuList.isEmpty()) {
            _log.info("StartRequestProducts skuList.isEmpty() == true. Return.");
            return;
        }

        ShowLongOperationUI(true);

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Every id is queried as a one-time ("inapp") product; subscription products are not part
        // of this query.
        for (String id : skuList) {
            QueryProductDetailsParams.Product product =
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(id)
                            .setProductType("inapp")
                            .build();
            productList.add(product);
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        _billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsResult) -> {
            List<ProductDetails> list = productDetailsResult.getProductDetailsList();
            // On success each returned product is cached by its id, replacing any older entry, and
            // in multi-product mode each returned id is confirmed to the native side; ids the
            // store did not return stay uncached and unconfirmed.
            if (billingResult.getResponseCode() == 0 && !list.isEmpty()) {
                _log.info("StartRequestProducts OK. list.size() = " + list.size());

                for (ProductDetails productDetails : list) {
                    String sku = productDetails.getProductId();
                    _productDetails.put(sku, productDetails);

                    if (FriendsApplication.isMultiProductMode()) {
                        NativeBridge.confirmIapId(sku);
                    }
                }

                // Runs the action deferred until product data existed: RestoreAfterInit calls
                // RestorePurchase(false), PurchaseProductId resumes the waiting purchase, Restore
                // calls RestorePurchase(true), and None does nothing.
                if (_doAfterInit == InitAction.RestoreAfterInit) {
                    RestorePurchase(false);
                } else if (_doAfterInit == InitAction.PurchaseProductId) {
                    StartPurchaseStep2(_doAfterInit_PurchaseProductId);
                } else if (_doAfterInit == InitAction.Restore) {
                    RestorePurchase(true);
                }
            } else if (billingResult.getResponseCode() == 0 && list.isEmpty()) {
                // Response 0 with an empty list means none of the requested ids came back, which
                // is reported apart from connection errors.
                OnPurchaseFailed("EVENT_PURCHASE_ERROR_PRODUCT_NOT_FOUND", billingResult.getResponseCode(), "", "");
            } else {
                OnPurchaseFailed("EVENT_PURCHASE_ERROR_CONNECTION", billingResult.getResponseCode(), "", "");
            }
        });
    }

    /**
     * Runs the base fulfilment step first, then the Google-specific success report that also feeds
     * analytics.
     */
    @Override
    public void AfterFulfillPurchase(String purchaseToken, final String sku, int responseCode, boolean isRestored) {
        super.AfterFulfillPurchase(purchaseToken, sku, responseCode, isRestored);

        OnPurchaseSucceededGoogle(purchaseToken, sku, responseCode, isRestored);
    }

    /**
     * Continues a purchase known only by token and sku, with no Purchase object, through the same
     * consume-or-acknowledge path.
     */
    @Override
    public void FulfillPurchase(String purchaseToken, String sku, int responseCode, boolean isRestored) {
        super.FulfillPurchase(purchaseToken, sku, responseCode, isRestored);

        HandlePurchaseContinue(purchaseToken, sku, responseCode, isRestored, null);
    }

    /**
     * Maps a billing response code to its name for messages; positive and negative codes are
     * checked in two switches, and any other code, e.g. 12, gives an empty string.
     */
    protected String GetErrorStringByCode(int responseCode) {
        switch (responseCode) {
            case 0: // Success
                return "OK";
            case 1: // User pressed back or canceled a dialog
                return "USER_CANCELED";
            case 2: // Service connection is down.
                return "SERVICE_UNAVAILABLE";
            case 3: // Billing API version is not supported.
                return "BILLING_UNAVAILABLE";
            case 4: // Requested product is not available for purchase
                return "ITEM_UNAVAILABLE";
            case 5: // Invalid arguments
                return "DEVELOPER_ERROR";
            case 6: // Fatal error during the API action
                return "ERROR";
            case 7: // Failure to purchase since item is already owned
                return "ITEM_ALREADY_OWNED";
            case 8: // Failure to consume since item is not owned
                return "ITEM_NOT_OWNED";
        }
        switch (responseCode) {
            case -1: // Google play not connected
                return "SERVICE_DISCONNECTED";
            case -2: // Feature not supported on current device
                return "FEATURE_NOT_SUPPORTED";
            case -3: // Service timeout
                return "SERVICE_TIMEOUT";
        }
        return "";
    }

    @Override
    public String GetStoreAppId() {
        return StoreAppIdResolver.getStoreAppId(this);
    }

    /**
     * Answers from the product cache only; an uncached id, an unknown property type, or a price
     * request for a product without a one-time offer gives an empty string.
     */
    @Override
    public String IAPHandler_GetIAPProperty(String productId, int typeOfProperty) {
        ProductDetails productDetails = _productDetails.get(productId);
        if (productDetails == null) {
            return "";
        }

        // 1 = title, 2 = description, 3 = localized price
        String resultStr = "";
        if (typeOfProperty == 1) {
            resultStr = productDetails.getTitle();
        } else if (typeOfProperty == 2) {
            resultStr = productDetails.getDescription();
        } else if (typeOfProperty == 3) {
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
            if (offerDetails == null) {
                return "";
            }
            String priceLocalized = offerDetails.getFormattedPrice();
            // Non-breaking spaces from locale formatting become plain spaces before validation and
            // in the result.
            priceLocalized = priceLocalized.replace('\u00a0', ' ');

            boolean priceLocalized_valid = PriceFormat.isValid(priceLocalized);
            boolean notsure = priceLocalized.contains("?");
            // The store's formatted price is replaced when PriceFormat rejects it or it contains
            // '?'. For example, currency EUR with 1990000 micros becomes "EUR 1.99", with
            // Locale.US forcing a dot separator. The amount is narrowed to float before
            // formatting.
            if (!priceLocalized_valid || notsure) {
                // Fall back to currency code and numeric amount
                String priceCurrencyCode = offerDetails.getPriceCurrencyCode();
                double value = GetPriceInDouble(productDetails);
                priceLocalized = String.format(Locale.US, "%s %.2f", priceCurrencyCode, (float) value).replace('\u00a0', ' ');
                priceLocalized_valid = PriceFormat.isValid(priceLocalized);
            }

            // Normalized whether or not the fallback string passed validation.
            resultStr = PriceFormat.normalize(priceLocalized);
        }
        return resultStr;
    }

    /**
     * After the base step, starts the product query, which in multi-product mode stays blocked
     * until this call.
     */
    @Override
    public void InitPricesCompleted() {
        super.InitPricesCompleted();

        StartRequestProducts();
    }

    /**
     * Passes isOk true to the base class only for response 0; e.g. 7 (already owned) passes false.
     * Revenue is tracked only for response 0, and only when the product's details with a one-time
     * offer are cached.
     */
    protected void OnPurchaseSucceededGoogle(String purchaseToken, final String sku, int responseCode, boolean isRestored) {
        boolean isOk = (responseCode == 0);

        if (isOk) {
            ProductDetails productDetails = _productDetails.get(sku);
            if (productDetails != null && productDetails.getOneTimePurchaseOfferDetails() != null) {
                String mcurrency = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                double mrevenue = GetPriceInDouble(productDetails);
                Analytics.getInstance().trackPurchase(sku, mcurrency, mrevenue);
            }
        }

        super.OnPurchaseSucceeded(purchaseToken, sku, isOk, isRestored);
    }

    /**
     * Loads all owned one-time purchases and runs each through HandlePurchase. In single-product
     * mode every purchase counts as restored; in multi-product mode a consumable product counts as
     * not restored.
     */
    @Override
    protected void QueryPurchases() {
        _log.info("QueryPurchases begin");

        QueryPurchasesParams queryPurchasesParams =
                QueryPurchasesParams.newBuilder().setProductType("inapp").build();
        _billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchasesList) -> {
            boolean hasPurchase = false;

            if (billingResult.getResponseCode() == 0 && purchasesList != null) {
                _log.info("QueryPurchases. OK. purchasesList.size() = " + purchasesList.size());

                for (Purchase purchase : purchasesList) {
                    boolean isRestored = true;
                    if (FriendsApplication.isMultiProductMode()) {
                        final String purchaseSku = GetPurchaseSku(purchase);
                        isRestored = !NativeBridge.isIapIdConsumable(purchaseSku);
                    }

                    HandlePurchase(purchase, billingResult.getResponseCode(), isRestored);
                    hasPurchase = true;
                }
            }

            // Reached both on an empty list and on a failed query, and both are reported as an
            // empty restore; in single-product mode a purchase the native side still reports as
            // owned is then revoked.
            if (!hasPurchase) {
                OnPurchaseFailed("EVENT_PURCHASE_ERROR_RESTORE_EMPTY", 0, "QueryPurchases", "");

                if (!FriendsApplication.isMultiProductMode() && NativeBridge.nativeIsPurchased()) {
                    NativeBridge.callGameFunction("ACTION_REVOKE_PURCHASE");
                }
            }
        });
    }

    /**
     * Returns true only when the client is connected and the product's details are cached.
     * Otherwise it starts whichever step is missing, connecting or product loading, and returns
     * false, so the purchase does not start on this call.
     */
    @Override
    protected boolean StartPurchaseIsCanStartPurchase(String productId) {
        super.StartPurchaseIsCanStartPurchase(productId);

        if (!_billingClient.isReady()) {
            _log.info("StartPurchaseIsCanStartPurchase _billingClient.isReady() == false");
            StartConnectionToServer();
            return false;
        }

        ProductDetails productDetails = _productDetails.get(productId);
        if (productDetails == null) {
            _log.info(String.format("StartPurchaseIsCanStartPurchase productDetails(id = %s) == null", productId));
            StartRequestProducts();
            return false;
        }

        return true;
    }

    /**
     * Launches the Play purchase UI for a cached product. Response 0 only means the flow launched;
     * the purchase result arrives later in onPurchasesUpdated. A missing product or any other
     * launch code is reported as a failure for that id.
     */
    @Override
    protected void StartPurchaseStep2(String purchaseId) {
        _log.info("StartPurchaseStep2 begin");

        ShowLongOperationUI(true);

        ProductDetails productDetails = _productDetails.get(purchaseId);
        if (productDetails == null) {
            _log.warn("StartPurchaseStep2 productDetails == null");

            OnPurchaseFailed("EVENT_PURCHASE_ERROR_PRODUCT_NOT_FOUND", 0, "", purchaseId);
            return;
        }

        Cocos2dxActivity activity = Cocos2dxActivity.getInstance();

        BillingFlowParams.ProductDetailsParams productParams =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build();
        List<BillingFlowParams.ProductDetailsParams> products = Collections.singletonList(productParams);
        BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(products)
                        .build();

        BillingResult response2 = _billingClient.launchBillingFlow(activity, billingFlowParams);
        int responseCode = response2.getResponseCode();
        if (responseCode == 0) {
            _log.info("StartPurchaseStep2 success");
            return;
        }

        _log.warn("StartPurchaseStep2 failed");
        OnPurchaseFailed("EVENT_PURCHASE_ERROR_CONNECTION", responseCode, "", productDetails.getProductId());
    }

    /**
     * Only response 1, the user cancelling, counts as a cancellation.
     */
    @Override
    protected boolean IsErrorCodeCancelled(int responseCode) {
        return (responseCode == 1);
    }

    /**
     * A dropped connection is reported as a connection failure; a new connection is started only
     * by the next StartConnectionToServer call, such as from a purchase attempt.
     */
    @Override
    public void onBillingServiceDisconnected() {
        _log.info("onBillingServiceDisconnected");

        OnPurchaseFailed("EVENT_PURCHASE_ERROR_CONNECTION", 0, "onBillingServiceDisconnected", "");
    }

    /**
     * Setup success loads products; response 3, billing unavailable, is reported as not allowed,
     * and any other code as a connection failure.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            _log.info("OnBillingInitializeSucceeded");

            StartRequestProducts();
        } else if (billingResult.getResponseCode() == 3) {
            _log.warn("OnBillingInitializeFailed: " + billingResult.getDebugMessage());

            OnPurchaseFailed("EVENT_PURCHASE_ERROR_NOT_ALLOWED", billingResult.getResponseCode(), "", "");
        } else {
            _log.warn("OnBillingInitializeFailed: " + billingResult.getDebugMessage());

            OnPurchaseFailed("EVENT_PURCHASE_ERROR_CONNECTION", billingResult.getResponseCode(), "", "");
        }
    }

    /**
     * Builds the billing client on the application context with pending one-time purchases enabled
     * and this object as purchase listener, then starts connecting. Single-product mode queues a
     * restore for after products load, and multi-product mode queues nothing. OnInitCompleted is
     * called right away, while the asynchronous connection may still be pending.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FriendsApplication application = FriendsApplication.getInstance();
        PendingPurchasesParams pendingPurchasesParams =
                PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build();
        _billingClient = BillingClient.newBuilder(application)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(this)
                .build();

        _doAfterInit = InitAction.RestoreAfterInit;
        if (FriendsApplication.isMultiProductMode()) {
            _doAfterInit = InitAction.None;
        }

        StartConnectionToServer();

        OnInitCompleted();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Covers onDestroy arriving without a prior onCreate, when no client exists.
        if (_billingClient == null) {
            return;
        }
        _billingClient.endConnection();
    }

    /**
     * Receives billing flow results. Response 0 handles each purchase as new, and 7 (already
     * owned) with a list handles each as restored. Response 1 is a user cancel reported with an
     * empty message, and -1 a lost connection. 7 without a list queues a Restore and queries owned
     * purchases instead. Any other code is a failure. The sku labelling failures is the first
     * purchase's product, or empty when there is none.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        final String purchasesSize = (purchases != null) ? String.valueOf(purchases.size()) : "null";
        _log.info("onPurchasesUpdated begin. purchases.size() = " + purchasesSize);

        String sku = "";
        if (purchases != null && purchases.size() > 0) {
            sku = GetPurchaseSku(purchases.get(0));
        }

        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                HandlePurchase(purchase, billingResult.getResponseCode(), false);
            }
        } else if (billingResult.getResponseCode() == 7 && purchases != null) {
            for (Purchase purchase : purchases) {
                HandlePurchase(purchase, billingResult.getResponseCode(), true);
            }
        } else if (billingResult.getResponseCode() == 1) {
            // Handle an error caused by a user cancelling the purchase flow.
            OnPurchaseFailed("", billingResult.getResponseCode(), "", sku);
        } else if (billingResult.getResponseCode() == -1) {
            OnPurchaseFailed("EVENT_PURCHASE_ERROR_CONNECTION", billingResult.getResponseCode(), "", sku);
        } else if (billingResult.getResponseCode() == 7) {
            _doAfterInit = InitAction.Restore;
            QueryPurchases();
        } else {
            OnPurchaseFailed("", billingResult.getResponseCode(), "", sku);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        AppStateTracker.notifyStopped(this);
    }
}
