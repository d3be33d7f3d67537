// Stand-in for the game's native library (not rebuilt): NativeBridge's native methods print each
// call and keep it in order; the IAP ids come from the system properties game.iap.ids and
// game.iap.consumables (comma lists).
package com.ralverex.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeBridge.class)
public class ShadowNativeBridge {
    public static final List<String> calls = new ArrayList<>();
    private static boolean purchased;

    private static void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? "" : ", ").append(args[i]);
        }
        String call = line.append(')').toString();
        System.out.println("native: " + call);
        synchronized (calls) {
            calls.add(call);
        }
    }

    private static List<String> property(String name) {
        String value = System.getProperty(name, "");
        return value.isEmpty() ? new ArrayList<>() : Arrays.asList(value.split(","));
    }

    public static void reset() {
        synchronized (calls) {
            calls.clear();
        }
        purchased = false;
    }

    @Implementation
    protected static void nativeIAPHandlerConfirmId(String productId) {
        record("nativeIAPHandlerConfirmId", productId);
    }

    @Implementation
    protected static void nativeIAPHandlerOnPurchaseCallback(String productId, boolean success, String purchaseData, String signature) {
        record("nativeIAPHandlerOnPurchaseCallback", productId, success, purchaseData, signature);
    }

    @Implementation
    protected static String[] nativeIAPHandlerGetAllIds() {
        record("nativeIAPHandlerGetAllIds");
        return property("game.iap.ids").toArray(new String[0]);
    }

    @Implementation
    protected static boolean nativeIAPHandlerIsIdConsumable(String productId) {
        record("nativeIAPHandlerIsIdConsumable", productId);
        return property("game.iap.consumables").contains(productId);
    }

    @Implementation
    protected static void nativeIAPHandlerOnInAppPurchaseManagerInited() {
        record("nativeIAPHandlerOnInAppPurchaseManagerInited");
    }

    @Implementation
    protected static void nativeOnPurchaseCompleted(String productId) {
        record("nativeOnPurchaseCompleted", productId);
        if (!property("game.iap.consumables").contains(productId)) {
            purchased = true;
        }
    }

    @Implementation
    protected static void nativeOnPurchaseFailed(String productId) {
        record("nativeOnPurchaseFailed", productId);
    }

    @Implementation
    protected static boolean nativeIsPurchased() {
        record("nativeIsPurchased");
        return purchased;
    }

    @Implementation
    protected static void nativeLogToConsole(String str) {
        record("nativeLogToConsole", str);
    }

    @Implementation
    protected static void nativeLogToConsoleOnly(String str) {
        record("nativeLogToConsoleOnly", str);
    }

    @Implementation
    protected static void nativeGameAppCallFunction(String name) {
        record("nativeGameAppCallFunction", name);
    }

    @Implementation
    protected static void nativeGameAppCallFunctionWithString(String functionName, String param) {
        record("nativeGameAppCallFunctionWithString", functionName, param);
    }
}
