/*
 * Holds one account record that Gson builds from JSON, matching each field to the key named in its
 * @SerializedName annotation. Callers read it through getters only. The class has no constructor
 * or setters, so its fields are filled by reflection, as Gson does for annotated fields. equals,
 * hashCode and toString all cover the same twenty-six fields in the same order, so two instances
 * are equal only when every field matches.
 */
package com.galtalin.video.increaseview.increasesub.data.response;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class AccountResponse {
   /**
    * When a key is missing from the JSON, Gson leaves the field at its Java default. String fields
    * such as this one stay null, long fields stay 0, and boolean fields stay false, so callers of
    * the getters must handle those values.
    */
   @SerializedName("id")
   private String id;
   @SerializedName("country")
   private String country;
   @SerializedName("countryCode")
   private String countryCode;
   @SerializedName("emailAddress")
   private String emailAddress;
   @SerializedName("name")
   private String name;
   @SerializedName("gender")
   private String gender;
   @SerializedName("photo")
   private String photo;
   @SerializedName("folder")
   private String folder;
   /**
    * The six coin and action counters are longs. A missing key reads as 0 and cannot be told apart
    * from a real zero sent by the server.
    */
   @SerializedName("likeCoins")
   private long likeCoins;
   @SerializedName("subCoins")
   private long subCoins;
   @SerializedName("viewCoins")
   private long viewCoins;
   @SerializedName("totalCoins")
   private long totalCoins;
   @SerializedName("totalAction")
   private long totalAction;
   @SerializedName("totalActionToday")
   private long totalActionToday;
   @SerializedName("today")
   private String today;
   /**
    * A double, so equals compares it with Double.compare rather than == and hashCode hashes its
    * bit pattern, keeping the two methods consistent with each other.
    */
   @SerializedName("balance")
   private double balance;
   @SerializedName("vipAccount")
   private boolean vipAccount;
   @SerializedName("expirationDateVip")
   private String expirationDateVip;
   @SerializedName("deviceId")
   private String deviceId;
   @SerializedName("ip")
   private String ip;
   @SerializedName("deviceBrand")
   private String deviceBrand;
   @SerializedName("deviceModel")
   private String deviceModel;
   /**
    * The field name isAdmin maps to the JSON key "isAdmin". Its getter is also named isAdmin, not
    * isIsAdmin.
    */
   @SerializedName("isAdmin")
   private boolean isAdmin;
   @SerializedName("active")
   private boolean active;
   @SerializedName("lastSignInAt")
   private long lastSignInAt;
   @SerializedName("createdAt")
   private long createdAt;

   public final String getId() {
      return this.id;
   }

   public final String getCountry() {
      return this.country;
   }

   public final String getCountryCode() {
      return this.countryCode;
   }

   public final String getEmailAddress() {
      return this.emailAddress;
   }

   public final String getName() {
      return this.name;
   }

   public final String getGender() {
      return this.gender;
   }

   public final String getPhoto() {
      return this.photo;
   }

   public final String getFolder() {
      return this.folder;
   }

   public final long getLikeCoins() {
      return this.likeCoins;
   }

   public final long getSubCoins() {
      return this.subCoins;
   }

   public final long getViewCoins() {
      return this.viewCoins;
   }

   public final long getTotalCoins() {
      return this.totalCoins;
   }

   public final long getTotalAction() {
      return this.totalAction;
   }

   public final long getTotalActionToday() {
      return this.totalActionToday;
   }

   public final String getToday() {
      return this.today;
   }

   public final double getBalance() {
      return this.balance;
   }

   public final boolean isVipAccount() {
      return this.vipAccount;
   }

   public final String getExpirationDateVip() {
      return this.expirationDateVip;
   }

   public final String getDeviceId() {
      return this.deviceId;
   }

   public final String getIp() {
      return this.ip;
   }

   public final String getDeviceBrand() {
      return this.deviceBrand;
   }

   public final String getDeviceModel() {
      return this.deviceModel;
   }

   public final boolean isAdmin() {
      return this.isAdmin;
   }

   public final boolean isActive() {
      return this.active;
   }

   public final long getLastSignInAt() {
      return this.lastSignInAt;
   }

   public final long getCreatedAt() {
      return this.createdAt;
   }

   /**
    * The reference check returns true at once for the same object. Any other object must be an
    * AccountResponse whose fields all match. Intrinsics.areEqual is null-safe: two nulls count as
    * equal, and a null never equals a non-null. A null or non-AccountResponse argument falls
    * through to false.
    */
   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof AccountResponse) {
            AccountResponse that = (AccountResponse)other;
            // Double.compare treats two NaN balances as equal and 0.0 and -0.0 as different, which
            // == would not. This matches the doubleToLongBits hashing, so equal objects always
            // hash alike.
            if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.country, that.country) && Intrinsics.areEqual(this.countryCode, that.countryCode) && Intrinsics.areEqual(this.emailAddress, that.emailAddress) && Intrinsics.areEqual(this.name, that.name) && Intrinsics.areEqual(this.gender, that.gender) && Intrinsics.areEqual(this.photo, that.photo) && Intrinsics.areEqual(this.folder, that.folder) && this.likeCoins == that.likeCoins && this.subCoins == that.subCoins && this.viewCoins == that.viewCoins && this.totalCoins == that.totalCoins && this.totalAction == that.totalAction && this.totalActionToday == that.totalActionToday && Intrinsics.areEqual(this.today, that.today) && Double.compare(this.balance, that.balance) == 0 && this.vipAccount == that.vipAccount && Intrinsics.areEqual(this.expirationDateVip, that.expirationDateVip) && Intrinsics.areEqual(this.deviceId, that.deviceId) && Intrinsics.areEqual(this.ip, that.ip) && Intrinsics.areEqual(this.deviceBrand, that.deviceBrand) && Intrinsics.areEqual(this.deviceModel, that.deviceModel) && this.isAdmin == that.isAdmin && this.active == that.active && this.lastSignInAt == that.lastSignInAt && this.createdAt == that.createdAt) {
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
      // Builds the hash by adding each field's hash to the running result and multiplying by 31,
      // in declaration order. A null String adds 0. int overflow wraps silently, which is harmless
      // for hashing. Reordering these steps changes every hash value but not correctness, as long
      // as equals still covers the same fields.
      int result = (this.id != null ? this.id.hashCode() : 0) * 31;
      result = (result + (this.country != null ? this.country.hashCode() : 0)) * 31;
      result = (result + (this.countryCode != null ? this.countryCode.hashCode() : 0)) * 31;
      result = (result + (this.emailAddress != null ? this.emailAddress.hashCode() : 0)) * 31;
      result = (result + (this.name != null ? this.name.hashCode() : 0)) * 31;
      result = (result + (this.gender != null ? this.gender.hashCode() : 0)) * 31;
      result = (result + (this.photo != null ? this.photo.hashCode() : 0)) * 31;
      result = (result + (this.folder != null ? this.folder.hashCode() : 0)) * 31;
      // Each long is folded to an int by XOR-ing its high 32 bits into its low 32 bits. For
      // example, 4294967296 (1L << 32) gives 0x100000001, which casts to 1.
      result = (result + (int)(this.likeCoins ^ this.likeCoins >>> 32)) * 31;
      result = (result + (int)(this.subCoins ^ this.subCoins >>> 32)) * 31;
      result = (result + (int)(this.viewCoins ^ this.viewCoins >>> 32)) * 31;
      result = (result + (int)(this.totalCoins ^ this.totalCoins >>> 32)) * 31;
      result = (result + (int)(this.totalAction ^ this.totalAction >>> 32)) * 31;
      result = (result + (int)(this.totalActionToday ^ this.totalActionToday >>> 32)) * 31;
      result = (result + (this.today != null ? this.today.hashCode() : 0)) * 31;
      // Hashes the double through its raw IEEE bit pattern, folded the same way as a long. Every
      // NaN collapses to one canonical pattern, so all NaN balances hash alike, as equals
      // requires.
      long balanceBits = Double.doubleToLongBits(this.balance);
      result = (result + (int)(balanceBits ^ balanceBits >>> 32)) * 31;
      // Each boolean adds 1 when true and 0 when false.
      result = (result + (this.vipAccount ? 1 : 0)) * 31;
      result = (result + (this.expirationDateVip != null ? this.expirationDateVip.hashCode() : 0)) * 31;
      result = (result + (this.deviceId != null ? this.deviceId.hashCode() : 0)) * 31;
      result = (result + (this.ip != null ? this.ip.hashCode() : 0)) * 31;
      result = (result + (this.deviceBrand != null ? this.deviceBrand.hashCode() : 0)) * 31;
      result = (result + (this.deviceModel != null ? this.deviceModel.hashCode() : 0)) * 31;
      result = (result + (this.isAdmin ? 1 : 0)) * 31;
      result = (result + (this.active ? 1 : 0)) * 31;
      result = (result + (int)(this.lastSignInAt ^ this.lastSignInAt >>> 32)) * 31;
      // The last field is added without the trailing multiply by 31, which ends the chain.
      return result + (int)(this.createdAt ^ this.createdAt >>> 32);
   }

   @Override
   public String toString() {
      // String concatenation prints null fields as the text "null" and numbers in Java's default
      // form, so a balance of 5 appears as 5.0.
      return "AccountResponse(id=" + this.id + ", country=" + this.country + ", countryCode=" + this.countryCode + ", emailAddress=" + this.emailAddress + ", name=" + this.name + ", gender=" + this.gender + ", photo=" + this.photo + ", folder=" + this.folder + ", likeCoins=" + this.likeCoins + ", subCoins=" + this.subCoins + ", viewCoins=" + this.viewCoins + ", totalCoins=" + this.totalCoins + ", totalAction=" + this.totalAction + ", totalActionToday=" + this.totalActionToday + ", today=" + this.today + ", balance=" + this.balance + ", vipAccount=" + this.vipAccount + ", expirationDateVip=" + this.expirationDateVip + ", deviceId=" + this.deviceId + ", ip=" + this.ip + ", deviceBrand=" + this.deviceBrand + ", deviceModel=" + this.deviceModel + ", isAdmin=" + this.isAdmin + ", active=" + this.active + ", lastSignInAt=" + this.lastSignInAt + ", createdAt=" + this.createdAt + ")";
   }
}
