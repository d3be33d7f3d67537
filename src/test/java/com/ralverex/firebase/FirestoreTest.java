/*
 * Checks the user-document and catalogue entry points against the Firestore API. @Before starts
 * the host and signs out, so writes fail until a test signs in. Each load fills a list that the
 * Count and Element calls read back by index, as "key\tvalue" strings. An index outside the list
 * gives "".
 */
package com.ralverex.firebase;

import static com.ralverex.NativeHost.call;
import static com.ralverex.NativeHost.callSettled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.ralverex.NativeHost;
import com.ralverex.bridge.ShadowNativeBridge;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirestoreTest {
    @Before
    public void signedOut() throws Exception {
        NativeHost.start();
        callSettled("Firebase_SignOutCurrentUser");
    }

    @Test
    public void userDataIsReadBackByPosition() throws Exception {
        callSettled("Firebase_AuthenticateUser");
        // The map text "level=3" is stored under the key userData, as element 1 shows.
        callSettled("Firestore_SetUserData|level=3");
        callSettled("Firestore_SetUserDocumentStringField|name|Ann");
        callSettled("Firestore_SetUserDocumentBoolField|vip|true");
        // Two increments of a field that did not exist give 2.
        callSettled("Firestore_IncUserDocumentNumField|wins");
        callSettled("Firestore_IncUserDocumentNumField|wins");
        assertTrue(ShadowNativeBridge.calls.contains("nativeGameAppCallFunction(OnUserDataLoaded)"));
        // Four fields come back, ordered here alphabetically by key: name, userData, vip, wins.
        assertEquals(4, call("Firestore_GetUserDataCount"));
        assertEquals("name\tAnn", call("Firestore_GetUserDataElement|0"));
        assertEquals("userData\tlevel=3", call("Firestore_GetUserDataElement|1"));
        assertEquals("vip\ttrue", call("Firestore_GetUserDataElement|2"));
        assertEquals("wins\t2", call("Firestore_GetUserDataElement|3"));
        // A negative index gives "" rather than an exception.
        assertEquals("", call("Firestore_GetUserDataElement|-1"));
    }

    @Test
    public void writesNeedASignedInPlayer() throws Exception {
        callSettled("Firestore_SetUserDocumentStringField|name|Bob");
        callSettled("Firestore_IncUserDocumentNumField|wins");
        // Both writes report NOT_SIGNED_IN because @Before signed the player out.
        assertEquals(2, ShadowNativeBridge.calls.stream().filter(c -> c.equals("nativeGameAppCallFunctionWithString(OnUserDataFailed, NOT_SIGNED_IN)")).count());
    }

    @Test
    public void catalogsAreReadBackByPosition() throws Exception {
        FirebaseFirestore store = FirebaseFirestore.getInstance();
        // "b" is written before "a" yet reads back after it, so the order follows document id, not
        // write order.
        store.collection("games").document("b").set(Collections.singletonMap("name", "Bees"), SetOptions.merge());
        store.collection("games").document("a").set(Collections.singletonMap("name", "Ants"), SetOptions.merge());
        store.collection("games_v2").document("c").set(Collections.singletonMap("stars", 4), SetOptions.merge());
        // This load reads only the "games" collection; games_v2 is read by the version-2 load
        // further down.
        callSettled("Firestore_LoadGamesCatalog");
        assertTrue(ShadowNativeBridge.calls.contains("nativeGameAppCallFunction(OnGamesCatalogLoaded)"));
        assertEquals(2, call("Firestore_GetGamesDataCount"));
        // Each element is the document id, a tab, then the document's fields as JSON.
        assertEquals("a\t{\"name\":\"Ants\"}", call("Firestore_GetGamesDataElement|0"));
        assertEquals("b\t{\"name\":\"Bees\"}", call("Firestore_GetGamesDataElement|1"));
        // An index equal to the count gives "".
        assertEquals("", call("Firestore_GetGamesDataElement|2"));
        callSettled("Firebase_LoadGamesCatalogVersion2");
        // The version-2 load replaces the list rather than adding to it, leaving one entry.
        assertEquals(1, call("Firestore_GetGamesDataCount"));
        assertEquals("c\t{\"stars\":4}", call("Firestore_GetGamesDataElement|0"));
    }
}
