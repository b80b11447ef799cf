package com.galtalin.video.increaseview.increasesub.ui.campaign;

import android.os.AsyncTask;

import com.videos.data.api.VideoItem;
import com.videos.data.api.VideoListClient;

import java.io.IOException;
import java.util.List;

/**
 * Loads up to 20 recent videos for the channel off the main thread.
 */
public class RecentCampaignsTask extends AsyncTask<Void, Integer, Void> {

    public interface OnLoadedListener{
        void onLoaded(List<VideoItem> result);
    }
    private String channelId;
    private OnLoadedListener listener;
    private final long limit = 20;

    public RecentCampaignsTask(String channelId, OnLoadedListener listener) {
        this.channelId = channelId;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            List<VideoItem> list =  VideoListClient.getInstance().getVideos(channelId, limit);
            // Runs on the background thread, so the listener must post to the UI thread before
            // touching views. On IOException, or once cancelled, the listener is never called.
            if (!isCancelled()) {
                listener.onLoaded(list);
            }
        } catch (IOException e) {
            e.getMessage();
        }

        return null;
    }
}
