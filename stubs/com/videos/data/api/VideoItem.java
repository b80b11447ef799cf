// Stand-in for the video search library's video item (com.videos.data.api): not served, so this holds
// one search result as the replacement server returns it.
package com.videos.data.api;

public class VideoItem {
    private String videoId;
    private String title;
    private String thumbnailUrl;

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
