/*
 * Holds one campaign record that Gson maps from JSON keys, including a nested Account object. Only
 * twelve of the twenty-one fields have getters. The other nine still take part in equals, hashCode
 * and toString, so two campaigns differing only in those fields are not equal. Missing keys leave
 * Java defaults: null, 0 or false.
 */
package com.galtalin.video.increaseview.increasesub.data.response;

import com.google.gson.annotations.SerializedName;
import com.galtalin.video.increaseview.increasesub.data.model.Account;
import kotlin.jvm.internal.Intrinsics;

public final class CampaignResponse {
   @SerializedName("timeR")
   private long timeR;
   @SerializedName("title")
   private String title;
   @SerializedName("videoId")
   private String videoId;
   @SerializedName("type")
   private String type;
   @SerializedName("status")
   private String status;
   /**
    * The only int field. hashCode adds it directly, without the 32-bit fold used for the longs.
    */
   @SerializedName("costPerAction")
   private int costPerAction;
   /**
    * These flags pair with the counters beside them. The class keeps no rule linking a flag to its
    * counter: each value is exactly what the JSON carried.
    */
   @SerializedName("limitAction")
   private boolean limitAction;
   @SerializedName("totalAction")
   private long totalAction;
   @SerializedName("limitActionToday")
   private boolean limitActionToday;
   @SerializedName("totalActionToday")
   private long totalActionToday;
   @SerializedName("today")
   private String today;
   @SerializedName("hasInQueue")
   private boolean hasInQueue;
   @SerializedName("id")
   private String id;
   @SerializedName("creTime")
   private long creTime;
   @SerializedName("curAction")
   private long curAction;
   @SerializedName("curActionToday")
   private long curActionToday;
   @SerializedName("finTime")
   private long finTime;
   @SerializedName("lastTime")
   private long lastTime;
   @SerializedName("order")
   private long order;
   @SerializedName("ownId")
   private String ownId;
   /**
    * A nested object that Gson deserializes recursively. Equality and hashing of a campaign depend
    * on Account's own equals and hashCode.
    */
   @SerializedName("account")
   private Account account;

   public final long getTimeR() {
      return this.timeR;
   }

   public final String getTitle() {
      return this.title;
   }

   public final String getVideoId() {
      return this.videoId;
   }

   public final String getType() {
      return this.type;
   }

   public final String getStatus() {
      return this.status;
   }

   public final int getCostPerAction() {
      return this.costPerAction;
   }

   public final boolean isLimitAction() {
      return this.limitAction;
   }

   public final long getTotalAction() {
      return this.totalAction;
   }

   public final String getId() {
      return this.id;
   }

   public final long getCreTime() {
      return this.creTime;
   }

   public final long getCurAction() {
      return this.curAction;
   }

   public final long getLastTime() {
      return this.lastTime;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof CampaignResponse) {
            CampaignResponse that = (CampaignResponse)other;
            if (this.timeR == that.timeR && Intrinsics.areEqual(this.title, that.title) && Intrinsics.areEqual(this.videoId, that.videoId) && Intrinsics.areEqual(this.type, that.type) && Intrinsics.areEqual(this.status, that.status) && this.costPerAction == that.costPerAction && this.limitAction == that.limitAction && this.totalAction == that.totalAction && this.limitActionToday == that.limitActionToday && this.totalActionToday == that.totalActionToday && Intrinsics.areEqual(this.today, that.today) && this.hasInQueue == that.hasInQueue && Intrinsics.areEqual(this.id, that.id) && this.creTime == that.creTime && this.curAction == that.curAction && this.curActionToday == that.curActionToday && this.finTime == that.finTime && this.lastTime == that.lastTime && this.order == that.order && Intrinsics.areEqual(this.ownId, that.ownId) && Intrinsics.areEqual(this.account, that.account)) {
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
      // The chain starts from timeR folded to an int, then adds each later field and multiplies by
      // 31. For example, timeR = 1L << 32 folds to 1 and seeds the result with 31.
      int result = (int)(this.timeR ^ this.timeR >>> 32) * 31;
      result = (result + (this.title != null ? this.title.hashCode() : 0)) * 31;
      result = (result + (this.videoId != null ? this.videoId.hashCode() : 0)) * 31;
      result = (result + (this.type != null ? this.type.hashCode() : 0)) * 31;
      result = (result + (this.status != null ? this.status.hashCode() : 0)) * 31;
      result = (result + this.costPerAction) * 31;
      result = (result + (this.limitAction ? 1 : 0)) * 31;
      result = (result + (int)(this.totalAction ^ this.totalAction >>> 32)) * 31;
      result = (result + (this.limitActionToday ? 1 : 0)) * 31;
      result = (result + (int)(this.totalActionToday ^ this.totalActionToday >>> 32)) * 31;
      result = (result + (this.today != null ? this.today.hashCode() : 0)) * 31;
      result = (result + (this.hasInQueue ? 1 : 0)) * 31;
      result = (result + (this.id != null ? this.id.hashCode() : 0)) * 31;
      result = (result + (int)(this.creTime ^ this.creTime >>> 32)) * 31;
      result = (result + (int)(this.curAction ^ this.curAction >>> 32)) * 31;
      result = (result + (int)(this.curActionToday ^ this.curActionToday >>> 32)) * 31;
      result = (result + (int)(this.finTime ^ this.finTime >>> 32)) * 31;
      result = (result + (int)(this.lastTime ^ this.lastTime >>> 32)) * 31;
      result = (result + (int)(this.order ^ this.order >>> 32)) * 31;
      result = (result + (this.ownId != null ? this.ownId.hashCode() : 0)) * 31;
      // A null account adds 0. Otherwise Account.hashCode is added as the last term, with no
      // trailing multiply.
      return result + (this.account != null ? this.account.hashCode() : 0);
   }

   @Override
   public String toString() {
      // Nested account output comes from Account's own toString, and a null account prints as
      // "null".
      return "CampaignResponse(timeR=" + this.timeR + ", title=" + this.title + ", videoId=" + this.videoId + ", type=" + this.type + ", status=" + this.status + ", costPerAction=" + this.costPerAction + ", limitAction=" + this.limitAction + ", totalAction=" + this.totalAction + ", limitActionToday=" + this.limitActionToday + ", totalActionToday=" + this.totalActionToday + ", today=" + this.today + ", hasInQueue=" + this.hasInQueue + ", id=" + this.id + ", creTime=" + this.creTime + ", curAction=" + this.curAction + ", curActionToday=" + this.curActionToday + ", finTime=" + this.finTime + ", lastTime=" + this.lastTime + ", order=" + this.order + ", ownId=" + this.ownId + ", account=" + this.account + ")";
   }
}
