package com.galtalin.video.increaseview.increasesub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

/** Shared by the tests: the server replacement, seeding over its HTTP API, and waiting for Rx answers. */
public final class TestSupport {
    private static ReplacementServer server;

    private TestSupport() {
    }

    /** Starts the server replacement once and points the app's base addresses at it. */
    public static synchronized ReplacementServer server() {
        if (server == null) {
            server = ReplacementServer.start(0);
            server.applySettings();
        }
        return server;
    }

    /** Runs the main looper until the condition holds; background calls get real time to answer. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("condition not reached in 10 s");
    }

    /** Calls the server replacement; path is relative to its root, e.g. "api/uvideo-accounts". */
    public static JsonObject call(String method, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String text = body.toString("UTF-8");
            return text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Creates an account with a fresh e-mail and the given coins; returns the server's record. */
    public static JsonObject newAccount(long coins, boolean vip) {
        String email = "user-" + UUID.randomUUID() + "@mail.example";
        return call("POST", "api/uvideo-accounts", "{\"emailAddress\":\"" + email + "\",\"name\":\"Test User\","
                + "\"photo\":\"https://photos.example/u.png\",\"totalCoins\":" + coins + ",\"vipAccount\":" + vip + "}");
    }
}
