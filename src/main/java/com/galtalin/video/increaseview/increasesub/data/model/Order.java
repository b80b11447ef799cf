/*
 * Transfer request sent through OrderRepository.createOrder. The caller sets the account, coin
 * count and email. amountReceived and createdAt have no setter and come only from deserialized
 * responses, and orderStatus starts as "Pending" until a response carries another value.
 */
package com.galtalin.video.increaseview.increasesub.data.model;

import com.google.gson.annotations.SerializedName;

public class Order {
    @SerializedName("accountId")
    private String accountId;
    @SerializedName("totalTransferCoins")
    private Long totalTransferCoins;
    @SerializedName("amountReceived")
    private Double amountReceived;
    @SerializedName("email")
    private String email;
    @SerializedName("createdAt")
    private Long createdAt;
    @SerializedName("orderStatus")
    private String orderStatus = "Pending";

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setTotalTransferCoins(Long totalTransferCoins) {
        this.totalTransferCoins = totalTransferCoins;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return "Order{" +
                ", accountId='" + accountId + '\'' +
                ", totalTransferCoins=" + totalTransferCoins +
                ", amountReceived=" + amountReceived +
                ", orderStatus='" + orderStatus + '\'' +
                ", createdAt=" + createdAt +
                '}';
    }
}
