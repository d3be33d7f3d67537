// Stand-in for Cloud Firestore (a server, not served here): collections of documents held in
// memory. They may be filled from the JSON file {"collection": {"documentId": {fields}}} named by
// the system property firebase.firestore, or by a caller's own writes.
package com.google.firebase.firestore;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();

    private FirebaseFirestore() {
        String file = System.getProperty("firebase.firestore");
        if (file == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject documents = json.getJSONObject(name);
                for (Iterator<String> ids = documents.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    JSONObject fields = documents.getJSONObject(id);
                    Map<String, Object> data = new HashMap<>();
                    for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        data.put(key, fields.get(key));
                    }
                    documents(name).put(id, data);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("firebase.firestore: " + e.getMessage(), e);
        }
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** The documents of one collection by id, in id order as the server lists them. */
    TreeMap<String, Map<String, Object>> documents(String collection) {
        return collections.computeIfAbsent(collection, name -> new TreeMap<>());
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }
}
