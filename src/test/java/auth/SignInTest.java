/*
 * Checks the sign-in, device id and wallet entry points. @Before starts the host and signs out, so
 * each test begins with no player. Results are read either from what call() returns or from
 * callbacks recorded by ShadowNativeBridge, which heard() matches as an exact call string.
 */
package auth;

import static com.ralverex.NativeHost.call;
import static com.ralverex.NativeHost.callSettled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.ralverex.NativeHost;
import com.ralverex.bridge.ShadowNativeBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Before
    public void signedOut() throws Exception {
        NativeHost.start();
        callSettled("Firebase_SignOutCurrentUser");
    }

    private static void heard(String name, String payload) {
        // If the expected callback is missing, the failure message shows the full list of recorded
        // calls.
        assertTrue(ShadowNativeBridge.calls.toString(), ShadowNativeBridge.calls.contains("nativeGameAppCallFunctionWithString(" + name + ", " + payload + ")"));
    }

    @Test
    public void anonymousSignInGivesUidAndSignOutEmptiesIt() throws Exception {
        callSettled("Firebase_AuthenticateUser");
        // The UID is an empty string when nobody is signed in, as the end of this test checks.
        String uid = (String) call("Firebase_GetUsersUID");
        assertNotEquals("", uid);
        heard("OnFirebaseAuthSucceeded", uid);
        callSettled("Firebase_SignOutCurrentUser");
        assertEquals("", call("Firebase_GetUsersUID"));
    }

    @Test
    public void mailSignInNeedsTheRightPair() throws Exception {
        // Creating the account through FirebaseAuth also signs it in, so the player is signed out
        // before the mail attempts.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret");
        callSettled("Firebase_SignOutCurrentUser");
        callSettled("Firebase_AuthenticateViaMail|ann@example.com|wrong");
        heard("OnFirebaseAuthFailed", "The password is invalid.");
        // NativeHost.call keeps the trailing empty part, so the method still gets two arguments,
        // with an empty password, and reports EMPTY_FIELD.
        callSettled("Firebase_AuthenticateViaMail|ann@example.com|");
        heard("OnFirebaseAuthFailed", "EMPTY_FIELD");
        assertEquals("", call("Firebase_GetUsersUID"));
        callSettled("Firebase_AuthenticateViaMail|ann@example.com|secret");
        heard("OnFirebaseAuthSucceeded", (String) call("Firebase_GetUsersUID"));
    }

    @Test
    public void providerSignInGivesUid() throws Exception {
        callSettled("Firebase_AuthenticateViaGoogle");
        heard("OnFirebaseAuthSucceeded", (String) call("Firebase_GetUsersUID"));
    }

    @Test
    public void deviceIdStaysTheSame() throws Exception {
        Object udid = call("GetDeviceUDID");
        assertNotEquals("", udid);
        // A second call must return a value equal to the first.
        assertEquals(udid, call("GetDeviceUDID"));
    }

    @Test
    public void walletIsReadBackWithItsCooldown() throws Exception {
        callSettled("Firebase_AuthenticateUser");
        // Seconds since the epoch, the unit of the wallet's timestamp argument here.
        long now = System.currentTimeMillis() / 1000;
        // Arguments are the value, the cooldown in seconds and the last timestamp. With the
        // timestamp set to now, a checked read reports "cooldown".
        callSettled("Firestore_UpdateDBWalletValue|5|3600|" + now);
        assertTrue(ShadowNativeBridge.calls.contains("nativeGameAppCallFunction(OnWalletValueUpdated)"));
        callSettled("Firestore_GetDBWalletValue|true");
        heard("OnWalletValueLoaded", "5\t3600\t" + now + "\tcooldown");
        // false skips the cooldown check and reports "unchecked".
        callSettled("Firestore_GetDBWalletValue|false");
        heard("OnWalletValueLoaded", "5\t3600\t" + now + "\tunchecked");
        // A timestamp a full 3600 seconds back means the cooldown has passed, so the checked read
        // reports "ready".
        callSettled("Firestore_UpdateDBWalletValue|5|3600|" + (now - 3600));
        callSettled("Firestore_GetDBWalletValue|true");
        heard("OnWalletValueLoaded", "5\t3600\t" + (now - 3600) + "\tready");
    }

    @Test
    public void walletNeedsASignedInPlayer() throws Exception {
        // The update and the read each fail with NOT_SIGNED_IN, hence a count of two.
        callSettled("Firestore_UpdateDBWalletValue|5|0|0");
        callSettled("Firestore_GetDBWalletValue|true");
        assertEquals(2, ShadowNativeBridge.calls.stream().filter(c -> c.equals("nativeGameAppCallFunctionWithString(OnWalletValueFailed, NOT_SIGNED_IN)")).count());
    }
}
