// Stand-in for the YouTube Android Player API player: not served (it needs the YouTube app).
package com.google.android.youtube.player;

/**
 * Fewer calls and enum constants than the real player API, which also has release, isPlaying,
 * getCurrentTimeMillis and the styles MINIMAL and CHROMELESS.
 */
public interface YouTubePlayer {

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setPlayerStyle(PlayerStyle style);

    void cueVideo(String videoId);

    void loadVideo(String videoId);

    void play();

    void pause();

    void seekToMillis(int milliSeconds);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    enum ErrorReason {
        NOT_PLAYABLE
    }

    enum PlayerStyle {
        DEFAULT
    }
}
