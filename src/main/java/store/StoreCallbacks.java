package store;

import com.android.billingclient.api.BillingResult;

/**
 * Callbacks of the purchase flow's store steps.
 */
public interface StoreCallbacks {
    /** The outcome of an acknowledge or consume, with the message to report should it fail. */
    interface ResultCallback {
        void onResult(BillingResult billingResult, String message);
    }
}
