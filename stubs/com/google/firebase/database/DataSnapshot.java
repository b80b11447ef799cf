// Stand-in for a Firebase Realtime Database snapshot: the served SDK needs AndroidX and Google
// services; an immutable view of one node of the served JSON tree.
package com.google.firebase.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    /** False for no data, null, and empty objects or arrays (the database keeps no empty nodes). */
    public boolean exists() {
        if (value == null || value.isJsonNull()) {
            return false;
        }
        if (value.isJsonObject()) {
            return value.getAsJsonObject().size() > 0;
        }
        return !value.isJsonArray() || value.getAsJsonArray().size() > 0;
    }

    public long getChildrenCount() {
        return childKeys().size();
    }

    /** Children in the database's key order: integer keys by value first, then the rest by name. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String childKey : childKeys()) {
            children.add(new DataSnapshot(DatabaseReference.childOf(value, childKey)));
        }
        return children;
    }

    /** Map, List, String, Boolean, Long or Double; null when there is no data. */
    public Object getValue() {
        return exists() ? FirebaseDatabase.GSON.fromJson(value, Object.class) : null;
    }

    /** The node mapped onto the class's fields; null when there is no data. */
    public <T> T getValue(Class<T> valueType) {
        return exists() ? FirebaseDatabase.GSON.fromJson(value, valueType) : null;
    }

    private List<String> childKeys() {
        List<String> keys = new ArrayList<>();
        if (value instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) value).entrySet()) {
                if (!entry.getValue().isJsonNull()) {
                    keys.add(entry.getKey());
                }
            }
            Collections.sort(keys, KEY_ORDER);
        } else if (value instanceof JsonArray) {
            JsonArray array = (JsonArray) value;
            for (int i = 0; i < array.size(); i++) {
                if (!array.get(i).isJsonNull()) {
                    keys.add(String.valueOf(i));
                }
            }
        }
        return keys;
    }

    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long ia = asInt(a);
            Long ib = asInt(b);
            if (ia == null || ib == null) {
                return ia != null ? -1 : ib != null ? 1 : a.compareTo(b);
            }
            return ia.compareTo(ib);
        }
    };

    private static Long asInt(String key) {
        return key.matches("-?\\d{1,9}") ? Long.valueOf(key) : null;
    }
}
