/*
 * Holds one log entry about a viewer on a campaign, filled by Gson from JSON keys. Callers read
 * only the time, viewer name and viewer photo. equals, hashCode and toString still span all seven
 * fields, so entries with the same viewer and time but different ids are not equal.
 */
package com.galtalin.video.increaseview.increasesub.data.response;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class LogViewResponse {
   @SerializedName("id")
   private String id;
   /**
    * A long that stays 0 when the key is absent, so a zero time may mean the server sent no value.
    */
   @SerializedName("time")
   private long time;
   @SerializedName("campaignId")
   private String campaignId;
   @SerializedName("viewerId")
   private String viewerId;
   @SerializedName("viewerName")
   private String viewerName;
   @SerializedName("viewerPhoto")
   private String viewerPhoto;
   @SerializedName("type")
   private String type;

   public final long getTime() {
      return this.time;
   }

   public final String getViewerName() {
      return this.viewerName;
   }

   public final String getViewerPhoto() {
      return this.viewerPhoto;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof LogViewResponse) {
            LogViewResponse that = (LogViewResponse)other;
            if (Intrinsics.areEqual(this.id, that.id) && this.time == that.time && Intrinsics.areEqual(this.campaignId, that.campaignId) && Intrinsics.areEqual(this.viewerId, that.viewerId) && Intrinsics.areEqual(this.viewerName, that.viewerName) && Intrinsics.areEqual(this.viewerPhoto, that.viewerPhoto) && Intrinsics.areEqual(this.type, that.type)) {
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
      int result = (this.id != null ? this.id.hashCode() : 0) * 31;
      result = (result + (int)(this.time ^ this.time >>> 32)) * 31;
      result = (result + (this.campaignId != null ? this.campaignId.hashCode() : 0)) * 31;
      result = (result + (this.viewerId != null ? this.viewerId.hashCode() : 0)) * 31;
      result = (result + (this.viewerName != null ? this.viewerName.hashCode() : 0)) * 31;
      result = (result + (this.viewerPhoto != null ? this.viewerPhoto.hashCode() : 0)) * 31;
      return result + (this.type != null ? this.type.hashCode() : 0);
   }

   @Override
   public String toString() {
      return "LogViewResponse(id=" + this.id + ", time=" + this.time + ", campaignId=" + this.campaignId + ", viewerId=" + this.viewerId + ", viewerName=" + this.viewerName + ", viewerPhoto=" + this.viewerPhoto + ", type=" + this.type + ")";
   }
}
