package com.ralverex.purchase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ralverex.FriendsApplication;
import com.ralverex.R;
import com.ralverex.bridge.NativeBridge;

import logging.Logger;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The store-independent half of a purchase handler: what waits for product details, the purchases
 * whose acknowledge or consume has not finished, and what the game is told.
 */
public abstract class PurchaseBase implements IapHandler {
    private final Logger _log = Logger.getLogger("PurchaseBase");

    /** What runs once product details have loaded. */
    protected enum InitAction {
        None,
        RestoreAfterInit,
        PurchaseProductId,
        Restore
    }

    protected final PurchaseInfoSaver _purchaseInfoSaver = new PurchaseInfoSaver();
    protected int _testMode;
    protected boolean _isInitPricesCompleted;
    /** Cleared when a purchase or restore reports its end, so it runs once. */
    protected InitAction _doAfterInit = InitAction.None;
    protected String _doAfterInit_PurchaseProductId;

    /**
     * Purchases saved before their acknowledge or consume and removed once it succeeds, so one cut
     * short (by a crash, a kill or a failure) can be finished later. Kept in SharedPreferences as
     * token -> "sku time", written at once (commit) so a kill right after still finds it.
     */
    protected static class PurchaseInfoSaver {
        private SharedPreferences preferences() {
            return FriendsApplication.getContext().getSharedPreferences("purchase_info", Context.MODE_PRIVATE);
        }

        public void savePurchase(String purchaseToken, String sku, Date purchaseTime) {
            preferences().edit().putString(purchaseToken, sku + " " + purchaseTime.getTime()).commit();
        }

        public void removePurchase(String purchaseToken) {
            preferences().edit().remove(purchaseToken).commit();
        }

        /** Token -> "sku time" of each saved purchase. */
        public Map<String, ?> getPurchases() {
            return preferences().getAll();
        }
    }

    protected abstract String GetErrorStringByCode(int responseCode);

    protected abstract boolean IsErrorCodeCancelled(int responseCode);

    protected abstract void QueryPurchases();

    protected abstract void StartPurchaseStep2(String purchaseId);

    protected List<String> GetProductIds() {
        return Arrays.asList(NativeBridge.getAllIapIds());
    }

    protected String GetNonConsumableProductId() {
        return FriendsApplication.getContext().getString(R.string.non_consumable_product_id);
    }

    protected void ShowLongOperationUI(boolean show) {
        if (show) {
            NativeBridge.showLongOperation(true);
        } else {
            NativeBridge.hideLongOperation(true);
        }
    }

    protected void OnInitCompleted() {
        NativeBridge.initIapHandler();
    }

    /**
     * The game gets the product and, for its purchase handler, the token it confirms a consumable
     * with. isOk is false for a purchase the store already owned (no new revenue); it still counts.
     */
    protected void OnPurchaseSucceeded(String purchaseToken, String sku, boolean isOk, boolean isRestored) {
        ShowLongOperationUI(false);
        _doAfterInit = InitAction.None;
        _log.info(String.format("OnPurchaseSucceeded: %s, isOk = %s, isRestored = %s", sku, isOk ? "1" : "0", isRestored ? "1" : "0"));

        NativeBridge.purchaseCompleted(sku);
        NativeBridge.iapPurchaseCallback(sku, true, purchaseToken, "");
    }

    /**
     * The game's purchase handler gets the reason in place of the receipt: USER_CANCELED for a
     * cancel, otherwise the message (an EVENT_PURCHASE_ERROR_ key or "$" and a text).
     */
    protected void OnPurchaseFailed(String message, int responseCode, String where, String sku) {
        ShowLongOperationUI(false);
        _doAfterInit = InitAction.None;
        _log.warn(String.format("OnPurchaseFailed: %s, code = %d %s, where = %s, sku = %s", message, responseCode, GetErrorStringByCode(responseCode), where, sku));

        String reason = IsErrorCodeCancelled(responseCode) ? GetErrorStringByCode(responseCode) : message;
        NativeBridge.purchaseFailed(sku);
        NativeBridge.iapPurchaseCallback(sku, false, reason, "");
    }

    /** Starts finishing a saved purchase; the store's answer arrives later. */
    public void FulfillPurchase(String purchaseToken, String sku, int responseCode, boolean isRestored) {
        ShowLongOperationUI(true);
    }

    public void AfterFulfillPurchase(String purchaseToken, String sku, int responseCode, boolean isRestored) {
        _log.info("AfterFulfillPurchase: " + sku);
    }

    /**
     * Only a consumable (multi-product mode) is finished from its token alone; any other purchase is
     * finished by restoring, which reads it from the store again.
     */
    private boolean IsFinishedByConsume(String sku) {
        return FriendsApplication.isMultiProductMode() && NativeBridge.isIapIdConsumable(sku);
    }

    /**
     * Remembers the purchase in case it has to wait for product details; the subclass says whether it
     * can start now.
     */
    protected boolean StartPurchaseIsCanStartPurchase(String productId) {
        _doAfterInit = InitAction.PurchaseProductId;
        _doAfterInit_PurchaseProductId = productId;
        return true;
    }

    private void StartPurchase(String productId) {
        if (StartPurchaseIsCanStartPurchase(productId)) {
            StartPurchaseStep2(productId);
        }
    }

    @Override
    public void HandledInAppFromLuaSide(String productId, String payload) {
        if (IsFinishedByConsume(productId)) {
            FulfillPurchase(payload, productId, 0, false);
        }
    }

    @Override
    public void OnUnlockAllPressed() {
        StartPurchase(GetNonConsumableProductId());
    }

    @Override
    public void PurchaseConsumableIAP(String productId) {
        StartPurchase(productId);
    }

    @Override
    public void PurchaseNonConsumableIAP(String productId) {
        StartPurchase(productId);
    }

    @Override
    public void RestoreInterruptedPurchases() {
        for (Map.Entry<String, ?> saved : _purchaseInfoSaver.getPurchases().entrySet()) {
            String sku = saved.getValue().toString().split(" ")[0];
            if (IsFinishedByConsume(sku)) {
                FulfillPurchase(saved.getKey(), sku, 0, false);
            }
        }
    }

    @Override
    public void SetTestMode(int eventsFlags) {
        _testMode = eventsFlags;
    }

    @Override
    public void InitPricesCompleted() {
        _isInitPricesCompleted = true;
    }

    @Override
    public void RestorePurchase(boolean byPlayer) {
        if (byPlayer) {
            ShowLongOperationUI(true);
        }
        QueryPurchases();
    }

    @Override
    public void RestorePurchasesSilently() {
        RestorePurchase(false);
    }

    // The base keeps nothing per activity; PurchaseController connects to and leaves the store.
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
