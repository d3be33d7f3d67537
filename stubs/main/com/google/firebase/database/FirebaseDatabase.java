// Stand-in for the Firebase Realtime Database: answers from a tree held in memory, read from the JSON
// file named by the system property firebase.database or given by setTree, with the client's
// connection flag at .info/connected (true unless the tree sets it). Results come on the main thread.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private Map<String, Object> tree;
    private String failure;

    private FirebaseDatabase() {
        String file = System.getProperty("firebase.database");
        try {
            setTree(file == null ? "{}" : new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** Replaces the whole tree with the given JSON object; reads succeed again. */
    public synchronized void setTree(String json) {
        try {
            Object root = convert(new JSONObject(json));
            tree = root == null ? new TreeMap<>() : (Map<String, Object>) root;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        ((Map<String, Object>) tree.computeIfAbsent(".info", key -> new TreeMap<>())).putIfAbsent("connected", true);
        failure = null;
    }

    /** Makes every read of the data (not of .info) fail with the given message. */
    public synchronized void setFailure(String message) {
        failure = message;
    }

    String getUrl() {
        return FirebaseApp.getInstance().getOptions().getDatabaseUrl();
    }

    synchronized String failureAt(String path) {
        return path.startsWith(".info") ? null : failure;
    }

    /** The value at a path ("a/b", "" for the root); the root leaves .info out, as the server's does. */
    synchronized Object read(String path) {
        if (path.isEmpty()) {
            Map<String, Object> data = new TreeMap<>(tree);
            data.remove(".info");
            return data.isEmpty() ? null : data;
        }
        Object node = tree;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        return node;
    }

    /** Objects become sorted maps (an empty one is no value), whole numbers Longs, JSON null no value. */
    private static Object convert(Object json) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new TreeMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = convert(object.opt(key));
                if (value != null) {
                    map.put(key, value);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (json instanceof Integer) {
            return ((Integer) json).longValue();
        }
        return json == JSONObject.NULL ? null : json;
    }
}
