/*
 * Implements the purchase handler interface with no store behind it. Every purchase, restore,
 * price and lifecycle call does nothing, and product properties come back empty. Only two calls
 * reach shared code: the store app id lookup and the stop notification to AppStateTracker.
 */
package com.ralverex.purchase;

import android.content.Intent;
import android.os.Bundle;

import com.ralverex.AppStateTracker;

public class NoOpIapHandler implements IapHandler {
    @Override public void HandledInAppFromLuaSide(String productId, String payload) {}
    @Override public void OnUnlockAllPressed() {}
    @Override public void PurchaseConsumableIAP(String productId) {}
    @Override public void PurchaseNonConsumableIAP(String productId) {}
    @Override public void RestoreInterruptedPurchases() {}
    @Override public void SetTestMode(int eventsFlags) {}
    @Override public void InitPricesCompleted() {}
    @Override public void RestorePurchase(boolean isSilent) {}
    @Override public void RestorePurchasesSilently() {}
    /**
     * Always empty for any id or property type, since no product data exists here.
     */
    @Override public String IAPHandler_GetIAPProperty(String id, int typeOfProperty) { return ""; }
    @Override public String GetStoreAppId() { return StoreAppIdResolver.getStoreAppId(this); }
    @Override public void onCreate(Bundle savedInstanceState) {}
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    @Override public void onResume() {}
    @Override public void onPause() {}
    @Override public void onStart() {}
    @Override public void onStop() { AppStateTracker.notifyStopped(this); }
    @Override public void onDestroy() {}
}
