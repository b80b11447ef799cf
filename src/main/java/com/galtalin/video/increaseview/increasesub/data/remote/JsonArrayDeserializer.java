/*
 * Gson deserializer that reads a JSON array into the requested type. A null element gives null,
 * and a non-array element throws IllegalStateException from getAsJsonArray.
 */
package com.galtalin.video.increaseview.increasesub.data.remote;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public final class JsonArrayDeserializer<T> implements JsonDeserializer<T> {
    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A fresh Gson without this adapter parses the array, so the call does not loop back here.
        return new Gson().fromJson(json != null ? json.getAsJsonArray() : null, typeOfT);
    }
}
