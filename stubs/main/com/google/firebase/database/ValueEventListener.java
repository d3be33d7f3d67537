// Stand-in for the Firebase Realtime Database's ValueEventListener: the data at the reference, or
// the read was cancelled.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
