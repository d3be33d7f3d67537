// Stand-in for Firebase Authentication (a sign-in service, not served here): accounts and the
// signed-in user live in memory. E-mail accounts come from createUserWithEmailAndPassword or from
// the JSON file {"e-mail": "password", ...} named by the system property firebase.auth.accounts.
// A provider sign-in (the provider's own service is not rebuilt) signs in that provider's account.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
        String file = System.getProperty("firebase.auth.accounts");
        if (file == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (Iterator<String> emails = json.keys(); emails.hasNext(); ) {
                String email = emails.next();
                createUserWithEmailAndPassword(email, json.getString(email));
            }
        } catch (Exception e) {
            throw new IllegalStateException("firebase.auth.accounts: " + e.getMessage(), e);
        }
    }

    /**
     * Needs no initialized FirebaseApp, unlike Firebase's getInstance, which throws without one.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Keeps the signed-in anonymous user, as the real service does; otherwise makes a new one. */
    public Task<AuthResult> signInAnonymously() {
        if (currentUser != null && currentUser.anonymous) {
            return signIn(currentUser);
        }
        return signIn(new FirebaseUser(newUid(), true));
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(email)) {
            // Failures here are plain Exceptions that complete at once, where Firebase fails with
            // FirebaseAuthException subclasses carrying error codes. No check is made of the
            // e-mail format or the password strength either.
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        passwords.put(email, password);
        accounts.put(email, new FirebaseUser(newUid(), false));
        return signIn(accounts.get(email));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!accounts.containsKey(email)) {
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        }
        if (!passwords.get(email).equals(password)) {
            return Tasks.forException(new Exception("The password is invalid."));
        }
        return signIn(accounts.get(email));
    }

    /**
     * Completes at once without showing any screen, unlike Firebase, which starts the provider's
     * sign-in activity.
     */
    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        String key = "provider:" + provider.getProviderId();
        if (!accounts.containsKey(key)) {
            accounts.put(key, new FirebaseUser(newUid(), false));
        }
        return signIn(accounts.get(key));
    }
}
