// Stand-in for Play Billing's PurchasesUpdatedListener (the store library is not served here).
package playstore;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface StorePurchasesListener {
    void onPurchasesUpdated(BillingResult billingResult, List<StorePurchase> purchases);
}
