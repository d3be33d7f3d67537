// Stand-in for Play Billing's BillingClientStateListener (the store service is not rebuilt).
package com.android.billingclient.api;

import com.android.billingclient.api.BillingResult;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
