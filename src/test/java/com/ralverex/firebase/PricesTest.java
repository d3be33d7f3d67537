/*
 * Checks the price and connection-message entry points against a Realtime Database whose content
 * each call sets first. call() installs a JSON tree and an optional failure text, then calls the
 * bridge and settles. Prices are read back by key, and connection messages are matched in the
 * recorded callbacks.
 */
package com.ralverex.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.FirebaseDatabase;
import com.ralverex.NativeHost;
import com.ralverex.bridge.ShadowNativeBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PricesTest {
    /**
     * The common start of every connection-message callback; assertMessage appends the message and
     * the closing parenthesis.
     */
    private static final String PREFIX = "nativeGameAppCallFunctionWithString(ResponseDatabaseMessageInfoConnection, DATABASE :: FIREBASE : ";

    @Before
    public void start() {
        NativeHost.start();
    }

    /**
     * A null failure leaves the read successful, as the first two messages in connectionMessage
     * show.
     */
    private static Object call(String tree, String failure, String line) throws Exception {
        FirebaseDatabase.getInstance().setTree(tree);
        FirebaseDatabase.getInstance().setFailure(failure);
        return NativeHost.callSettled(line);
    }

    @Test
    public void pricesLoad() throws Exception {
        call("{\"gold\": 5, \"gems\": 12, \"name\": \"x\"}", null, "Firebase_LoadF2PDatabasePrices");
        assertEquals(5, NativeHost.call("Firebase_GetF2PPrice|gold"));
        assertEquals(12, NativeHost.call("Firebase_GetF2PPrice|gems"));
        // A text value and a missing key both read as 0.
        assertEquals(0, NativeHost.call("Firebase_GetF2PPrice|name"));
        assertEquals(0, NativeHost.call("Firebase_GetF2PPrice|nope"));
        assertTrue(ShadowNativeBridge.calls.contains("nativeGameAppCallFunction(OnPricesLoadedFromDatabase)"));
    }

    private static void assertMessage(String tree, String failure, String message) throws Exception {
        call(tree, failure, "Firebase_RequestDatabaseMessageInfoConnection");
        assertTrue(ShadowNativeBridge.calls.contains(PREFIX + message + ")"));
    }

    @Test
    public void connectionMessage() throws Exception {
        assertMessage("{\"gold\": 5}", null, "Connected. The price table exist");
        // With ".info/connected" false and no price entries, the message reports "Not connected"
        // and an empty table.
        assertMessage("{\".info\": {\"connected\": false}}", null, "Not connected, but the price table is empty");
        // The failure text is appended after the error message.
        assertMessage("{}", "Permission denied", "Connected, but the price table gave an error. Permission denied");
    }

    @Test
    public void url() throws Exception {
        assertEquals("DATABASE :: FIREBASE : URL -> https://friends-placeholder.database.example",
                NativeHost.call("Firebase_GetDatabaseMessageURL"));
    }
}
