/*
 * Campaign record handled through CampaignRepository. The client sets the owner, video, title,
 * type, cost, total and timing fields through setters before saveCampaign. The running counters,
 * limit flags, status, queue flag and nested owner Account have no setter and are filled when Gson
 * reads a server response; toString prints every field.
 */
package com.galtalin.video.increaseview.increasesub.data.model;

import com.google.gson.annotations.SerializedName;

public class Campaign {
    @SerializedName("creTime")
    private Long creTime;

    @SerializedName("curAction")
    private Long curAction;

    @SerializedName("curActionToday")
    private Long curActionToday;

    @SerializedName("finTime")
    private Long finTime;

    @SerializedName("lastTime")
    private Long lastTime;

    @SerializedName("order")
    private Long order;

    // The id of Campaign's owner
    @SerializedName("ownId")
    private String ownId;

    /**
     * Gson builds the nested Account with its no-argument constructor, so Account's defaults apply
     * to keys the server leaves out.
     */
    @SerializedName("account")
    private Account account;

    @SerializedName("timeR")
    private Long timeR; //Remaining Time

    //The title of video
    @SerializedName("title")
    private String title;

    // Video's id
    @SerializedName("videoId")
    private String videoId;

    @SerializedName("type")
    private String type;

    @SerializedName("status")
    private String status;

    //Number of credits client will receive when client watched this campaign
    @SerializedName("costPerAction")
    private Integer costPerAction;

    // Check total Action of Campaign Reached the limit?
    @SerializedName("limitAction")
    private Boolean limitAction;

    // Total view of this campaign
    @SerializedName("totalAction")
    private Long totalAction;

    // Check total Action of Campaign in a day Reached the limit?
    @SerializedName("limitActionToday")
    private Boolean limitActionToday;

    // Total view of this campaign in a day
    @SerializedName("totalActionToday")
    private Long totalActionToday;

    @SerializedName("today")
    private String today;

    // Check if this Campaign still in Queue
    @SerializedName("hasInQueue")
    private Boolean hasInQueue;

    /**
     * creTime and lastTime are Long timestamps stored exactly as given; no unit or ordering
     * between them is enforced here.
     */
    public void setCreTime(Long creTime) {
        this.creTime = creTime;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public void setOwnId(String ownId) {
        this.ownId = ownId;
    }

    /**
     * timeR is stored as given; nothing in this class counts it down.
     */
    public void setTimeR(Long timeR) {
        this.timeR = timeR;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCostPerAction(Integer costPerAction) {
        this.costPerAction = costPerAction;
    }

    /**
     * totalAction is the only counter the client can set. curAction, curActionToday and
     * totalActionToday have no setters.
     */
    public void setTotalAction(Long totalAction) {
        this.totalAction = totalAction;
    }

    /**
     * Account declares no toString, so the nested account prints with Object's inherited form, a
     * class name and hash code, or as null, rather than its contents.
     */
    @Override
    public String toString() {
        return "Campaign{" +
                ", creTime=" + creTime +
                ", curAction=" + curAction +
                ", curActionToday=" + curActionToday +
                ", finTime=" + finTime +
                ", lastTime=" + lastTime +
                ", order=" + order +
                ", ownId='" + ownId + '\'' +
                ", account=" + account +
                ", timeR=" + timeR +
                ", title='" + title + '\'' +
                ", videoId='" + videoId + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", costPerAction=" + costPerAction +
                ", limitAction=" + limitAction +
                ", totalAction=" + totalAction +
                ", limitActionToday=" + limitActionToday +
                ", totalActionToday=" + totalActionToday +
                ", today='" + today + '\'' +
                ", hasInQueue=" + hasInQueue +
                '}';
    }
}
