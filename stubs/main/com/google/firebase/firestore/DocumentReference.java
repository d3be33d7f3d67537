// Stand-in for Cloud Firestore's document reference (see FirebaseFirestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore store;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore store, String collection, String id) {
        this.store = store;
        this.collection = collection;
        this.id = id;
    }

    /** Merges the fields into the document (SetOptions.merge() is the only option), making it if missing. */
    public Task<Void> set(Map<String, ?> data, SetOptions options) {
        Map<String, Object> fields = store.documents(collection).computeIfAbsent(id, key -> new HashMap<>());
        for (Map.Entry<String, ?> field : data.entrySet()) {
            Object value = field.getValue();
            if (value instanceof FieldValue) {
                Object old = fields.get(field.getKey());
                long base = old instanceof Number ? ((Number) old).longValue() : 0;
                value = base + ((FieldValue) value).increment;
            }
            // A map value replaces the stored field whole here, whereas Firestore's merge also
            // merges the fields inside nested maps.
            fields.put(field.getKey(), value);
        }
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> fields = store.documents(collection).get(id);
        return Tasks.forResult(new DocumentSnapshot(id, fields == null ? null : new HashMap<>(fields)));
    }
}
