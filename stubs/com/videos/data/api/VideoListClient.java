// Stand-in for the video search library's client (com.videos.data.api): not served, so it searches
// videos by title through the replacement server at the "videosearch.baseUrl" setting.
package com.videos.data.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public final class VideoListClient {
    private static final VideoListClient INSTANCE = new VideoListClient();

    public static VideoListClient getInstance() {
        return INSTANCE;
    }

    /** Up to limit videos whose title contains the text (all videos for an empty text). */
    public List<VideoItem> getVideos(String text, long limit) throws IOException {
        String base = System.getProperty("videosearch.baseUrl", "https://videosearch.example/videosearch/");
        URL url = new URL(base + "videos?q=" + URLEncoder.encode(text == null ? "" : text, "UTF-8") + "&limit=" + limit);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Video search answered " + connection.getResponseCode());
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                return new Gson().fromJson(reader, new TypeToken<List<VideoItem>>() {
                }.getType());
            }
        } finally {
            connection.disconnect();
        }
    }
}
