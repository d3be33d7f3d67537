// Stand-in for Cloud Firestore's field transforms (see FirebaseFirestore): a numeric increment.
package com.google.firebase.firestore;

public class FieldValue {
    final long increment;

    private FieldValue(long increment) {
        this.increment = increment;
    }

    public static FieldValue increment(long delta) {
        return new FieldValue(delta);
    }
}
