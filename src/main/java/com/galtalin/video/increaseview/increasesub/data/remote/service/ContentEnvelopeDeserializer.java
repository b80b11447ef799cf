/*
 * Gson deserializer that unwraps an envelope object and reads its content array into the requested
 * list type. It returns null when the input or the content field is absent.
 */
package com.galtalin.video.increaseview.increasesub.data.remote.service;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads the list from the "content" array of a wrapping JSON object.
 */
public final class ContentEnvelopeDeserializer<T> implements JsonDeserializer<T> {
    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A separate Gson without this adapter parses the array, so the call does not loop back
        // into this deserializer.
        Gson gson = new Gson();
        JsonArray contentArray;
        if (json != null) {
            // getAsJsonObject throws IllegalStateException for a bare array, so this adapter
            // cannot read unwrapped lists.
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                JsonElement content = jsonObject.get("content");
                if (content != null) {
                    contentArray = content.getAsJsonArray();
                    return gson.fromJson(contentArray, typeOfT);
                }
            }
        }

        contentArray = null;
        return gson.fromJson(contentArray, typeOfT);
    }
}
