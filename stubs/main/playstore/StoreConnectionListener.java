// Stand-in for Play Billing's BillingClientStateListener (the store library is not served here).
package playstore;

import com.android.billingclient.api.BillingResult;

public interface StoreConnectionListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
