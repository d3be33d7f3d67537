// Stand-in for Cloud Firestore's write options (see FirebaseFirestore): merge only.
package com.google.firebase.firestore;

public class SetOptions {
    private SetOptions() {
    }

    public static SetOptions merge() {
        return new SetOptions();
    }
}
