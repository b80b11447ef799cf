/*
 * Request body carrying a VIP purchase for an account, passed to AccountRepository.updateVip and
 * written to JSON by Gson under the keys in its annotations.
 */
package com.galtalin.video.increaseview.increasesub.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountVipDTO implements Serializable {
    @SerializedName("amount")
    private Double amount;
    @SerializedName("totalDayVip")
    private Integer totalDayVip;
    @SerializedName("expirationDateVip")
    private String expirationDateVip;
    @SerializedName("createdAt")
    private Long createdAt;
    @SerializedName("platform")
    private String platform;
    /**
     * dailyBonus is a primitive long that defaults to 100, so it is never null and is always
     * written. Unset boxed fields stay null, and Gson's default settings leave them out of the
     * JSON.
     */
    @SerializedName("dailyBonus")
    private long dailyBonus = 100;

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Integer getTotalDayVip() {
        return totalDayVip;
    }

    public void setTotalDayVip(Integer totalDayVip) {
        this.totalDayVip = totalDayVip;
    }

    public void setExpirationDateVip(String expirationDateVip) {
        this.expirationDateVip = expirationDateVip;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDailyBonus(long dailyBonus) {
        this.dailyBonus = dailyBonus;
    }
}
