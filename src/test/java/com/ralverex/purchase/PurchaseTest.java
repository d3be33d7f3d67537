/*
 * Checks in-app purchases. Before each test, a catalogue file and a list of product ids are set
 * through system properties, and both are cleared afterwards. The tests check that product details
 * load at start, that a canceled purchase is reported, that an empty restore revokes what the game
 * owns, and that an owned purchase with a bad signature stops at validation. PurchaseVerifier is
 * also checked directly with a freshly generated RSA key.
 */
package com.ralverex.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ralverex.NativeHost;
import com.ralverex.bridge.ShadowNativeBridge;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import store.PurchaseVerifier;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private static final String FULL = "com.ralverex.fullgame";
    /**
     * The purchase JSON that the signature covers in verifierAcceptsOnlyTheStoreSignature.
     */
    private static final String JSON = "{\"productId\":\"" + FULL + "\",\"purchaseToken\":\"tok1\",\"purchaseTime\":1700000000000,\"purchaseState\":0}";

    @Before
    public void catalogue() throws Exception {
        File file = File.createTempFile("catalogue", ".txt");
        file.deleteOnExit();
        // One line per product: id, title, description, price in micros and currency code. 1990000
        // micros is 1.99 and 990000 is 0.99.
        Files.write(file.toPath(), (FULL + "|Full game|All episodes|1990000|USD\n"
                + "com.ralverex.coins|Coins|A bag of coins|990000|EUR\n").getBytes("UTF-8"));
        System.setProperty("store.catalogue", file.getPath());
        // Comma-separated product ids the game asks the store about.
        System.setProperty("game.iap.ids", FULL + ",com.ralverex.coins");
    }

    @After
    public void clearCatalogue() {
        System.clearProperty("store.catalogue");
        System.clearProperty("game.iap.ids");
    }

    private static boolean called(String call) {
        return ShadowNativeBridge.calls.contains(call);
    }

    private static String failure(String sku, String reason) {
        // A failed-purchase callback carries the sku, false, the reason and an empty last
        // argument.
        return "nativeIAPHandlerOnPurchaseCallback(" + sku + ", false, " + reason + ", )";
    }

    @Test
    public void detailsLoadAtStartForTheShop() throws Exception {
        NativeHost.start();
        assertTrue(called("nativeIAPHandlerOnInAppPurchaseManagerInited()"));
        // Property 1 is the title, 2 the description and 3 the formatted price; an unknown sku
        // gives "".
        assertEquals("Full game", NativeHost.call("IAPHandler_GetIAPProperty|" + FULL + "|1"));
        assertEquals("All episodes", NativeHost.call("IAPHandler_GetIAPProperty|" + FULL + "|2"));
        assertEquals("$1.99", NativeHost.call("IAPHandler_GetIAPProperty|" + FULL + "|3"));
        // "€0.99" has a sign the shop can't show: currency code and amount instead.
        assertEquals("EUR 0.99", NativeHost.call("IAPHandler_GetIAPProperty|com.ralverex.coins|3"));
        assertEquals("", NativeHost.call("IAPHandler_GetIAPProperty|com.ralverex.other|1"));
    }

    @Test
    public void buyingOpensTheFlowAndTellsTheCancel() throws Exception {
        NativeHost.start();
        // Clears the calls recorded during start, so the checks see only the buy flow's calls.
        ShadowNativeBridge.calls.clear();
        NativeHost.callSettled("OnUnlockNowPressed");
        // The flow ends canceled, reported both as a general failure and as USER_CANCELED with an
        // empty sku.
        assertTrue(called("nativeOnPurchaseFailed()"));
        assertTrue(called(failure("", "USER_CANCELED")));
        assertFalse(called("nativeOnPurchaseCompleted(" + FULL + ")"));
    }

    @Test
    public void restoreWithNothingOwnedRevokesWhatTheGameThinksItOwns() throws Exception {
        NativeHost.start();
        // The restore at start: nothing owned, and the game owns nothing either.
        assertTrue(called(failure("", "EVENT_PURCHASE_ERROR_RESTORE_EMPTY")));
        assertFalse(called("nativeGameAppCallFunction(ACTION_REVOKE_PURCHASE)"));

        // Marks the full game as owned, so the next empty restore has something to revoke.
        NativeHost.callSettled("purchaseCompleted|" + FULL);
        ShadowNativeBridge.calls.clear();
        NativeHost.callSettled("OnAlreadyPurchasedPressed");
        assertTrue(called(failure("", "EVENT_PURCHASE_ERROR_RESTORE_EMPTY")));
        assertTrue(called("nativeGameAppCallFunction(ACTION_REVOKE_PURCHASE)"));
    }

    @Test
    public void anOwnedPurchaseStopsAtTheVerifier() throws Exception {
        // An owned purchase whose signature the verifier rejects, so the restore at start reports
        // a validation error.
        BillingClient.setOwnedPurchases(new Purchase(JSON, "c2lnbmF0dXJl"));
        try {
            NativeHost.start();
        } finally {
            // Cleared in finally, even if start() throws, so later tests begin with no owned
            // purchases.
            BillingClient.setOwnedPurchases();
        }
        assertTrue(called(failure(FULL, "EVENT_PURCHASE_ERROR_VALIDATION")));
        assertFalse(called("nativeOnPurchaseCompleted(" + FULL + ")"));
    }

    @Test
    public void verifierAcceptsOnlyTheStoreSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // SHA1withRSA over the JSON's UTF-8 bytes. The signature and the encoded public key are
        // both Base64 without line breaks, the form verify() takes.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(JSON.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        assertTrue(PurchaseVerifier.verify(new Purchase(JSON, signature), key));
        // Changing the token, giving an empty signature, or using a key string not from this pair
        // must each fail.
        assertFalse(PurchaseVerifier.verify(new Purchase(JSON.replace("tok1", "tok2"), signature), key));
        assertFalse(PurchaseVerifier.verify(new Purchase(JSON, ""), key));
        assertFalse(PurchaseVerifier.verify(new Purchase(JSON, signature), "bm90IGEga2V5"));
    }
}
