// Stand-in for Firebase Analytics: the served SDK needs AndroidX and Google services; events are
// logged and kept in memory (getLoggedEvents) instead of being sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final List<Pair<String, Bundle>> EVENTS = Collections.synchronizedList(new ArrayList<Pair<String, Bundle>>());

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "event " + name + " " + params);
        EVENTS.add(Pair.create(name, params == null ? new Bundle() : new Bundle(params)));
    }

    /** The events logged in this process, oldest first (a test may clear it). */
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        return EVENTS;
    }
}
