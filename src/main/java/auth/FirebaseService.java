/*
 * Sends each sign-in or wallet request to Firebase and returns at once; the outcome reaches the
 * game later, from a completion listener, through NativeBridge. Every sign-in path ends in the
 * same listener, so the game handles one pair of results whichever provider was used. Wallet reads
 * and writes go to the document FirestoreService gives for the current user, so they need someone
 * signed in first and fail with NOT_SIGNED_IN otherwise. One shared instance is made on first use.
 */
package auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthProvider;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.SetOptions;

import com.ralverex.FriendsApplication;
import com.ralverex.bridge.NativeBridge;
import com.ralverex.firebase.FirestoreService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Signs the player in through Firebase Authentication and keeps the wallet in the player's user
 * document. The game hears OnFirebaseAuthSucceeded (uid) or OnFirebaseAuthFailed (reason) after a
 * sign-in, OnWalletValueUpdated after a wallet write, OnWalletValueLoaded
 * ("count\tcooldown\tcreateTime\tstatus") after a wallet read, and OnWalletValueFailed (reason).
 */
public class FirebaseService {
    private static FirebaseService instance;

    public static FirebaseService getInstance() {
        if (instance == null) {
            instance = new FirebaseService();
        }
        return instance;
    }

    public void authenticateUser() {
        // An anonymous sign-in needs no player input and reports through the same listener as the
        // other sign-in paths.
        reportSignIn(FirebaseAuth.getInstance().signInAnonymously());
    }

    public void authenticateViaMail(String email, String password) {
        // Firebase throws on an empty e-mail or password, so such a pair is refused here.
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            NativeBridge.callGameFunctionWithString("OnFirebaseAuthFailed", "EMPTY_FIELD");
            return;
        }
        reportSignIn(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password));
    }

    public void authenticateViaGoogle() {
        signInWithProvider("google.com");
    }

    public void authenticateViaApple() {
        signInWithProvider("apple.com");
    }

    public void authenticateViaFacebook() {
        signInWithProvider("facebook.com");
    }

    private void signInWithProvider(String providerId) {
        // The provider's sign-in screen starts from the running game activity; the id, such as
        // "google.com", picks the OAuth provider.
        reportSignIn(FirebaseAuth.getInstance().startActivityForSignInWithProvider(Cocos2dxActivity.getInstance(), OAuthProvider.newBuilder(providerId).build()));
    }

    private void reportSignIn(Task<AuthResult> signIn) {
        signIn.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // On success the game gets the signed-in user's uid.
                NativeBridge.callGameFunctionWithString("OnFirebaseAuthSucceeded", task.getResult().getUser().getUid());
            } else {
                // String.valueOf turns a missing message into the text "null" rather than failing.
                NativeBridge.callGameFunctionWithString("OnFirebaseAuthFailed", String.valueOf(task.getException().getMessage()));
            }
        });
    }

    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    public String getUid() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Gives "" while nobody is signed in.
        return user == null ? "" : user.getUid();
    }

    /**
     * Made once on first use and kept in the app's preferences, so it stays the same across runs.
     */
    public String getUdid() {
        SharedPreferences preferences = FriendsApplication.getContext().getSharedPreferences("FirebaseService", Context.MODE_PRIVATE);
        String udid = preferences.getString("udid", null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            // commit writes before it returns, so the id is stored before the caller uses it.
            preferences.edit().putString("udid", udid).commit();
        }
        return udid;
    }

    public void updateWalletValue(int count, int cooldown, int createTime) {
        DocumentReference document = FirestoreService.getInstance().getUserDocument();
        // Without a signed-in user there is no document to write.
        if (document == null) {
            NativeBridge.callGameFunctionWithString("OnWalletValueFailed", "NOT_SIGNED_IN");
            return;
        }
        Map<String, Object> wallet = new HashMap<>();
        wallet.put("walletCount", count);
        wallet.put("walletCooldown", cooldown);
        wallet.put("walletCreateTime", createTime);
        // A merge writes only the three wallet fields and keeps the document's other fields, such
        // as those FirestoreService writes.
        document.set(wallet, SetOptions.merge()).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                NativeBridge.callGameFunction("OnWalletValueUpdated");
            } else {
                NativeBridge.callGameFunctionWithString("OnWalletValueFailed", String.valueOf(task.getException().getMessage()));
            }
        });
    }

    /**
     * A wallet never written reads as zeros. The status is "unchecked" unless checkCooldown is
     * set; then it is "ready" once createTime + cooldown (seconds since the epoch) has been
     * reached, else "cooldown".
     */
    public void getWalletValue(boolean checkCooldown) {
        DocumentReference document = FirestoreService.getInstance().getUserDocument();
        if (document == null) {
            NativeBridge.callGameFunctionWithString("OnWalletValueFailed", "NOT_SIGNED_IN");
            return;
        }
        document.get().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                NativeBridge.callGameFunctionWithString("OnWalletValueFailed", String.valueOf(task.getException().getMessage()));
                return;
            }
            // Each field is read as a long whatever number type it was written as, and a missing
            // field gives 0.
            long count = walletField(task.getResult(), "walletCount");
            long cooldown = walletField(task.getResult(), "walletCooldown");
            long createTime = walletField(task.getResult(), "walletCreateTime");
            String status = "unchecked";
            if (checkCooldown) {
                // Times are in seconds: with createTime 1000 and cooldown 60, a check at 1059
                // seconds gives "cooldown" and a check at 1060 gives "ready".
                status = System.currentTimeMillis() / 1000 >= createTime + cooldown ? "ready" : "cooldown";
            }
            // The fields are joined by tabs in a fixed order, for example "5\t60\t1000\tready".
            NativeBridge.callGameFunctionWithString("OnWalletValueLoaded", count + "\t" + cooldown + "\t" + createTime + "\t" + status);
        });
    }

    /**
     * getLong yields null for a missing field or a document that doesn't exist, and that null
     * becomes 0.
     */
    private static long walletField(DocumentSnapshot snapshot, String key) {
        Long value = snapshot.getLong(key);
        return value == null ? 0 : value;
    }
}
