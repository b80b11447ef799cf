/*
 * Holds one order record that Gson maps from JSON, including a nested Account. Callers read only
 * the transferred coin count, the amount received, the status and the creation time. equals,
 * hashCode and toString cover all eight fields.
 */
package com.galtalin.video.increaseview.increasesub.data.response;

import com.google.gson.annotations.SerializedName;
import com.galtalin.video.increaseview.increasesub.data.model.Account;
import kotlin.jvm.internal.Intrinsics;

public final class OrderResponse {
   @SerializedName("id")
   private String id;
   @SerializedName("accountId")
   private String accountId;
   /**
    * Nested object deserialized by Gson. Order equality and hashing depend on Account's own equals
    * and hashCode.
    */
   @SerializedName("account")
   private Account account;
   @SerializedName("totalTransferCoins")
   private long totalTransferCoins;
   /**
    * A double, compared with Double.compare in equals and hashed from its bit pattern. Two NaN
    * amounts therefore count as equal, while 0.0 and -0.0 do not.
    */
   @SerializedName("amountReceived")
   private double amountReceived;
   @SerializedName("orderStatus")
   private String orderStatus;
   @SerializedName("email")
   private String email;
   @SerializedName("createdAt")
   private long createdAt;

   public final long getTotalTransferCoins() {
      return this.totalTransferCoins;
   }

   public final double getAmountReceived() {
      return this.amountReceived;
   }

   public final String getOrderStatus() {
      return this.orderStatus;
   }

   public final long getCreatedAt() {
      return this.createdAt;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof OrderResponse) {
            OrderResponse that = (OrderResponse)other;
            // Strings and account are compared null-safely with Intrinsics.areEqual. Any
            // non-OrderResponse argument, null included, falls through to false.
            if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.accountId, that.accountId) && Intrinsics.areEqual(this.account, that.account) && this.totalTransferCoins == that.totalTransferCoins && Double.compare(this.amountReceived, that.amountReceived) == 0 && Intrinsics.areEqual(this.orderStatus, that.orderStatus) && Intrinsics.areEqual(this.email, that.email) && this.createdAt == that.createdAt) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      // Folds the fields into the result in declaration order, multiplying by 31 after each. Null
      // references add 0, and createdAt ends the chain without a multiply.
      int result = (this.id != null ? this.id.hashCode() : 0) * 31;
      result = (result + (this.accountId != null ? this.accountId.hashCode() : 0)) * 31;
      result = (result + (this.account != null ? this.account.hashCode() : 0)) * 31;
      result = (result + (int)(this.totalTransferCoins ^ this.totalTransferCoins >>> 32)) * 31;
      // doubleToLongBits maps every NaN to one bit pattern, so NaN amounts hash alike, matching
      // equals. The bits are then folded like a long.
      long amountBits = Double.doubleToLongBits(this.amountReceived);
      result = (result + (int)(amountBits ^ amountBits >>> 32)) * 31;
      result = (result + (this.orderStatus != null ? this.orderStatus.hashCode() : 0)) * 31;
      result = (result + (this.email != null ? this.email.hashCode() : 0)) * 31;
      return result + (int)(this.createdAt ^ this.createdAt >>> 32);
   }

   @Override
   public String toString() {
      return "OrderResponse(id=" + this.id + ", accountId=" + this.accountId + ", account=" + this.account + ", totalTransferCoins=" + this.totalTransferCoins + ", amountReceived=" + this.amountReceived + ", orderStatus=" + this.orderStatus + ", email=" + this.email + ", createdAt=" + this.createdAt + ")";
   }
}
