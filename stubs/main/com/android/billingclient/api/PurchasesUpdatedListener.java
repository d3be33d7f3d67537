// Stand-in for Play Billing's PurchasesUpdatedListener (the store service is not rebuilt).
package com.android.billingclient.api;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
