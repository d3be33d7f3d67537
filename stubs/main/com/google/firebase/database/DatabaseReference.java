// Stand-in for the Firebase Realtime Database's DatabaseReference: a child, a value listener, get reads
// once. Answers from FirebaseDatabase's tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {
    private final FirebaseDatabase database;
    /** Keys joined by "/", "" for the root. */
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = String.join("/", path.replaceAll("^/+|/+$", "").split("/+"));
    }

    public DatabaseReference child(String child) {
        return new DatabaseReference(database, path + "/" + child);
    }

    public Task<DataSnapshot> get() {
        String failure = database.failureAt(path);
        if (failure != null) {
            return Tasks.forException(new Exception(failure));
        }
        return Tasks.forResult(snapshot());
    }

    /** The listener gets the value as it is now, on the main thread, or onCancelled when reads fail. */
    public void addValueEventListener(ValueEventListener listener) {
        boolean failed = database.failureAt(path) != null;
        DataSnapshot snapshot = snapshot();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failed) {
                listener.onCancelled(new DatabaseError());
            } else {
                listener.onDataChange(snapshot);
            }
        });
    }

    private DataSnapshot snapshot() {
        return new DataSnapshot(path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1), database.read(path));
    }

    /** The reference's URL: the database URL, then the path. */
    @Override
    public String toString() {
        return database.getUrl() + (path.isEmpty() ? "" : "/" + path);
    }
}
