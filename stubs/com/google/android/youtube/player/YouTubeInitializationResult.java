// Stand-in for the YouTube Android Player API initialization result: not served.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID
}
