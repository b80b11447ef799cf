// Stand-in for a Firebase Realtime Database reference: the served SDK needs AndroidX and Google
// services; a path into the JSON tree that FirebaseDatabase serves.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                joined.append('/').append(part);
            }
        }
        return new DatabaseReference(database, joined.toString());
    }

    /** Reads the data at this path once; the listener is called on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        JsonElement node = database.root;
        for (String part : path.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            node = childOf(node, part);
        }
        final DataSnapshot snapshot = new DataSnapshot(node);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    static JsonElement childOf(JsonElement node, String key) {
        if (node instanceof JsonObject) {
            return ((JsonObject) node).get(key);
        }
        if (node instanceof JsonArray && key.matches("\\d{1,9}")) {
            int index = Integer.parseInt(key);
            JsonArray array = (JsonArray) node;
            return index < array.size() ? array.get(index) : null;
        }
        return null;
    }
}
