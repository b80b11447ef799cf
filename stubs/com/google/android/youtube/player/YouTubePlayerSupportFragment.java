// Stand-in for the YouTube Android Player API support fragment: not served (it needs the YouTube
// app). The player shows a black area with the video id and plays nothing, but reports to its
// listeners on the main thread as a player would: cue -> onLoading, onLoaded (or onError
// NOT_PLAYABLE for an id that is not 11 letters, digits, '-' or '_'); play -> onVideoStarted (first
// time), onPlaying; pause -> onPaused; seek -> onSeekTo, then while playing onBuffering(true/false),
// onPlaying. A tap on the player area plays or pauses; the fragment stopping pauses it.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Player player = new Player();
    private YouTubePlayer.OnInitializedListener pending;
    private TextView label;
    private boolean started;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /** Reports to the listener once the fragment is started (at once if it already is). */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            return;
        }
        pending = listener;
        if (started) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliverInitialized();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout area = new FrameLayout(getContext());
        area.setBackgroundColor(Color.BLACK);
        area.setMinimumHeight((int) (200 * getResources().getDisplayMetrics().density));
        label = new TextView(getContext());
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        area.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.playing) {
                    player.pause();
                } else {
                    player.play();
                }
            }
        });
        showState();
        return area;
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        deliverInitialized();
    }

    @Override
    public void onStop() {
        started = false;
        if (!player.released) {
            player.pause();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        player.released = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void deliverInitialized() {
        YouTubePlayer.OnInitializedListener listener = pending;
        pending = null;
        if (listener != null && !player.released) {
            listener.onInitializationSuccess(this, player, false);
        }
    }

    private void showState() {
        if (label != null) {
            String id = player.videoId == null ? "" : player.videoId;
            label.setText(player.playing ? "\u25B6 " + id : id);
        }
    }

    private final class Player implements YouTubePlayer {
        PlayerStateChangeListener stateListener;
        PlaybackEventListener playbackListener;
        String videoId;
        boolean loaded;
        boolean started;
        boolean playing;
        boolean released;
        long positionMillis;
        long playingSince;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            check();
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            check();
            playbackListener = listener;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            // The style is ignored and the view never changes, while the real player switches its
            // controls to match the style.
            check();
        }

        @Override
        public void cueVideo(String id) {
            check();
            final boolean wasPlaying = playing;
            videoId = id;
            // Only the id's form is checked, so a well-formed id that names no video still reports
            // onLoaded, where the real player would report an error once loading fails.
            loaded = id != null && id.matches("[A-Za-z0-9_-]{11}");
            started = false;
            playing = false;
            positionMillis = 0;
            showState();
            final String cued = id;
            final boolean playable = loaded;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (wasPlaying && playbackListener != null) {
                        playbackListener.onStopped();
                    }
                    if (stateListener == null) {
                        return;
                    }
                    stateListener.onLoading();
                    if (playable) {
                        stateListener.onLoaded(cued);
                    } else {
                        stateListener.onError(ErrorReason.NOT_PLAYABLE);
                    }
                }
            });
        }

        @Override
        public void loadVideo(String id) {
            cueVideo(id);
            play();
        }

        @Override
        public void play() {
            check();
            if (!loaded || playing) {
                return;
            }
            playing = true;
            playingSince = SystemClock.uptimeMillis();
            final boolean first = !started;
            started = true;
            showState();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (first && stateListener != null) {
                        stateListener.onVideoStarted();
                    }
                    if (playbackListener != null) {
                        playbackListener.onPlaying();
                    }
                }
            });
        }

        @Override
        public void pause() {
            check();
            if (!playing) {
                return;
            }
            positionMillis = position();
            playing = false;
            showState();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playbackListener != null) {
                        playbackListener.onPaused();
                    }
                }
            });
        }

        /** A jump to the same position is no jump and reports nothing. */
        @Override
        public void seekToMillis(final int milliSeconds) {
            check();
            if (!loaded || milliSeconds == position()) {
                return;
            }
            positionMillis = Math.max(0, milliSeconds);
            playingSince = SystemClock.uptimeMillis();
            final boolean whilePlaying = playing;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playbackListener == null) {
                        return;
                    }
                    playbackListener.onSeekTo(milliSeconds);
                    if (whilePlaying) {
                        playbackListener.onBuffering(true);
                        playbackListener.onBuffering(false);
                        playbackListener.onPlaying();
                    }
                }
            });
        }

        private long position() {
            // Position is a clock reading with no end: it grows past any video's length, and
            // onVideoEnded is never sent, unlike the real player when a video finishes.
            return playing ? positionMillis + SystemClock.uptimeMillis() - playingSince : positionMillis;
        }

        private void check() {
            if (released) {
                throw new IllegalStateException("This YouTubePlayer has been released");
            }
        }
    }
}
