package com.galtalin.video.increaseview.increasesub.model;

/**
 * A campaign record as the Firebase database holds it under the campaigns path: its progress
 * (curView of order views), its creation time in milliseconds and its video.
 */
public class Campaign {
    public double curView;
    public double order;
    private Long creTime;
    private String videoId;

    public Campaign() {
    }

    public Long getCreTime() {
        return creTime;
    }

    public String getVideoId() {
        return videoId;
    }
}
