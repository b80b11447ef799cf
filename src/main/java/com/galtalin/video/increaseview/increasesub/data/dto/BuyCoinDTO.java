/*
 * Request body for a coin purchase, passed to AccountRepository.buyCoins. Every field is boxed, so
 * a setter left uncalled leaves a null that Gson's default serialization drops from the JSON.
 */
package com.galtalin.video.increaseview.increasesub.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BuyCoinDTO implements Serializable {
    @SerializedName("amount")
    private Double amount;
    @SerializedName("totalCoins")
    private Long totalCoins;
    @SerializedName("createdAt")
    private Long createdAt;
    @SerializedName("platform")
    private String platform;

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    /**
     * totalCoins is the only field that can be read back; the others are write-only in this class.
     */
    public Long getTotalCoins() {
        return totalCoins;
    }

    public void setTotalCoins(Long totalCoins) {
        this.totalCoins = totalCoins;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
