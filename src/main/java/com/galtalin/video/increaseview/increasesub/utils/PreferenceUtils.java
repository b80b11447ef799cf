/*
 * Stores and reads string values in the app's default SharedPreferences, reached through the
 * application context from PagePromotionApplication, so callers pass no Context.
 */
package com.galtalin.video.increaseview.increasesub.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;

public class PreferenceUtils {

    public static String recentVideoListKey = "recent_video_list";

    public static String autoPlayKey = "auto_play";

    public static void savePreference(String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PagePromotionApplication.getAppContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply writes to disk in the background, but the new value is visible to a following
        // loadPreference at once.
        editor.apply();
    }

    public static String loadPreference(String key, String defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PagePromotionApplication.getAppContext());
        // Returns defaultValue when the key is absent, and throws ClassCastException if the key
        // holds a non-string value.
        return preferences.getString(key, defaultValue);
    }

}
