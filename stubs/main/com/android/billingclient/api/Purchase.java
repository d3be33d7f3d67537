// Stand-in for Play Billing's Purchase (the store service is not rebuilt): the store's purchase
// JSON and its signature, read the way the library reads them.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId"));
    }

    /** The JSON's state 4 is pending (2); any other is purchased (1). */
    public int getPurchaseState() {
        return json.optInt("purchaseState") == 4 ? 2 : 1;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }
}
