/*
 * Request body sent through AccountRepository.updateCoins to credit an account for watching a
 * campaign. It is filled through setters and has no getters, so its values are read only when it
 * is serialized or printed by toString.
 */
package com.galtalin.video.increaseview.increasesub.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateCoinDTO implements Serializable {
    @SerializedName("accountId")
    private String accountId; //Account's id that you received creating account
    @SerializedName("campaignId")
    private String campaignId; //Campaign's id earned credits
    @SerializedName("watchedAt")
    private Long watchedAt; //Date you suppose Client watched this Campaign
    @SerializedName("today")
    private String today;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setWatchedAt(Long watchedAt) {
        this.watchedAt = watchedAt;
    }

    public void setToday(String today) {
        this.today = today;
    }

    @Override
    public String toString() {
        return "UpdateCoinDTO{" +
                "accountId='" + accountId + '\'' +
                ", campaignId='" + campaignId + '\'' +
                ", watchedAt=" + watchedAt +
                ", today='" + today + '\'' +
                '}';
    }
}
