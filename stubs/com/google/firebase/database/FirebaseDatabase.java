// Stand-in for Firebase Realtime Database: the served SDK needs AndroidX and Google services; serves
// a JSON tree read from the file named by the system property "firebase.database.json" (missing:
// empty tree). The file is read again whenever the property names another file.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseDatabase {

    public static final String SETTING = "firebase.database.json";

    /** Integer numbers read as Long, others as Double, as the real database hands them out. */
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private static FirebaseDatabase instance;

    private final String path;
    final JsonElement root;

    private FirebaseDatabase(String path) {
        this.path = path;
        this.root = load(path);
    }

    public static synchronized FirebaseDatabase getInstance() {
        String path = System.getProperty(SETTING);
        if (instance == null || !String.valueOf(path).equals(String.valueOf(instance.path))) {
            instance = new FirebaseDatabase(path);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    private static JsonElement load(String path) {
        if (path == null || !new File(path).isFile()) {
            return JsonNull.INSTANCE;
        }
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(path).toPath()),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }
}
