// Stand-in for Cloud Firestore's document snapshot (see FirebaseFirestore).
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /** Null when the document does not exist. */
    public Map<String, Object> getData() {
        return data;
    }

    public Long getLong(String field) {
        Object value = data == null ? null : data.get(field);
        return value == null ? null : ((Number) value).longValue();
    }
}
