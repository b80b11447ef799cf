/*
 * Account record exchanged with the server through Gson; AccountRepository.saveAccount sends it.
 * Each field starts with a default: strings and timestamps are null, the coin and action counters
 * 0, balance 0.0, the flags off except active, and platform "Android". Only some fields have
 * getters or setters; the rest are filled by the full constructor or by deserialization.
 */
package com.galtalin.video.increaseview.increasesub.data.model;

import com.google.gson.annotations.SerializedName;

public class Account {
    @SerializedName("id")
    private String id = null;
    @SerializedName("country")
    private String country = null;
    @SerializedName("countryCode")
    private String countryCode = null;
    @SerializedName("emailAddress")
    private String emailAddress = null;
    @SerializedName("name")
    private String name = null;
    @SerializedName("gender")
    private String gender = null;
    @SerializedName("photo")
    private String photo = null;
    @SerializedName("folder")
    private String folder = null;
    /**
     * The coin and action counters are boxed Longs that start at 0, so a freshly built account
     * serializes zeros instead of omitting these keys.
     */
    @SerializedName("likeCoins")
    private Long likeCoins = 0L;
    @SerializedName("subCoins")
    private Long subCoins = 0L;
    @SerializedName("viewCoins")
    private Long viewCoins = 0L;
    @SerializedName("totalCoins")
    private Long totalCoins = 0L;
    @SerializedName("totalAction")
    private Long totalAction = 0L;
    @SerializedName("totalActionToday")
    private Long totalActionToday = 0L;
    @SerializedName("today")
    private String today = null;
    @SerializedName("balance")
    private Double balance = 0D;
    @SerializedName("vipAccount")
    private Boolean vipAccount = false;
    @SerializedName("expirationDateVip")
    private String expirationDateVip = null;
    @SerializedName("deviceId")
    private String deviceId = null;
    @SerializedName("ip")
    private String ip = null;
    @SerializedName("deviceBrand")
    private String deviceBrand = null;
    @SerializedName("deviceModel")
    private String deviceModel = null;
    @SerializedName("isAdmin")
    private Boolean isAdmin = false;
    @SerializedName("active")
    private Boolean active = true;
    @SerializedName("lastSignInAt")
    private Long lastSignInAt = null;
    @SerializedName("createdAt")
    private Long createdAt = null;
    /**
     * The full constructor does not set platform, so an account built either way reports "Android"
     * unless setPlatform is called afterward.
     */
    @SerializedName("platform")
    private String platform = "Android";

    /**
     * Gson calls this no-argument constructor, which runs the field initializers, so keys missing
     * from the JSON keep the defaults above rather than becoming null.
     */
    public Account() {
    }

    /**
     * Takes 26 parameters in field declaration order, with platform excluded. Each argument is
     * copied straight into its field with no null check, so passing null for a counter or flag
     * replaces its default.
     */
    public Account(String id, String country, String countryCode, String emailAddress, String name,
                   String gender, String photo, String folder, Long likeCoins, Long subCoins,
                   Long viewCoins, Long totalCoins, Long totalAction, Long totalActionToday, String today,
                   Double balance, Boolean vipAccount, String expirationDateVip, String deviceId,
                   String ip, String deviceBrand, String deviceModel, Boolean isAdmin, Boolean active,
                   Long lastSignInAt, Long createdAt) {
        this.id = id;
        this.country = country;
        this.countryCode = countryCode;
        this.emailAddress = emailAddress;
        this.name = name;
        this.gender = gender;
        this.photo = photo;
        this.folder = folder;
        this.likeCoins = likeCoins;
        this.subCoins = subCoins;
        this.viewCoins = viewCoins;
        this.totalCoins = totalCoins;
        this.totalAction = totalAction;
        this.totalActionToday = totalActionToday;
        this.today = today;
        this.balance = balance;
        this.vipAccount = vipAccount;
        this.expirationDateVip = expirationDateVip;
        this.deviceId = deviceId;
        this.ip = ip;
        this.deviceBrand = deviceBrand;
        this.deviceModel = deviceModel;
        this.isAdmin = isAdmin;
        this.active = active;
        this.lastSignInAt = lastSignInAt;
        this.createdAt = createdAt;
    }

    public String getId() {
        return id;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * The counter getters return boxed values. Unboxing one into a primitive long throws
     * NullPointerException if the constructor or a JSON null left the field null.
     */
    public Long getTotalCoins() {
        return totalCoins;
    }

    public Long getTotalAction() {
        return totalAction;
    }

    public Long getTotalActionToday() {
        return totalActionToday;
    }

    public Double getBalance() {
        return balance;
    }

    /**
     * getVipAccount and getIsAdmin also return boxed Booleans that can be null, so compare them
     * with Boolean.TRUE.equals rather than testing them directly in a condition.
     */
    public Boolean getVipAccount() {
        return vipAccount;
    }

    public String getExpirationDateVip() {
        return expirationDateVip;
    }

    public Boolean getIsAdmin() {
        return isAdmin;
    }

    /**
     * createdAt has only a setter; it is sent to the server but never read back in this class.
     */
    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
