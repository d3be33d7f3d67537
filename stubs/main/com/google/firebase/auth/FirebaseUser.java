// Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth).
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    final boolean anonymous;

    FirebaseUser(String uid, boolean anonymous) {
        this.uid = uid;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }
}
