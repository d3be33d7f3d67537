// Stand-in for Cloud Firestore's collection reference (see FirebaseFirestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionReference {
    private final FirebaseFirestore store;
    private final String path;

    CollectionReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(store, path, id);
    }

    /**
     * The Task is already complete when returned, built from memory, unlike Firestore's, which
     * completes later after a server or cache read.
     */
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : store.documents(path).entrySet()) {
            documents.add(new DocumentSnapshot(document.getKey(), new HashMap<>(document.getValue())));
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }
}
