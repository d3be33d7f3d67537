package com.ralverex;

import android.content.Context;

import java.util.Map;

/**
 * Where the app's analytics go; FirebaseAnalyticsManager sends them to Firebase Analytics.
 */
public interface AnalyticsService {
    void init(Context context);

    void logEvent(String event, Map params, boolean noDelegate);

    void earnVirtualCurrency(int value, String place);

    void spendVirtualCurrency(int value, String name);

    String getConfigValue(String name);

    void logPurchase(String itemName, String currency, Double price);
}
