// Stand-in for Firebase Analytics: keeps each logged event, in order, as "name {param=value, ...}"
// in events and prints it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {
    public static final List<String> events = new ArrayList<>();

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEMS = "items";
        public static final String VALUE = "value";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
    }

    public static class Event {
        public static final String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";
        public static final String PURCHASE = "purchase";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * A null Bundle throws here, while Firebase Analytics accepts null params.
     */
    public void logEvent(String name, Bundle params) {
        Map<String, Object> values = new TreeMap<>();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            values.put(key, value instanceof Object[] ? Arrays.asList((Object[]) value) : value);
        }
        String event = name + " " + values;
        System.out.println("firebase analytics: " + event);
        events.add(event);
    }
}
