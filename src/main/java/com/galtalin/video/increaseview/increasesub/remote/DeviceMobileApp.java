/*
 * This is the Gson data object used as both the device-registration request body and the parsed
 * response. The @SerializedName values are the JSON keys. Only deviceId, appPackage, fcmToken,
 * status and referralId have setters. The other fields are filled only when Gson parses a server
 * response.
 */
package com.galtalin.video.increaseview.increasesub.remote;

import com.google.gson.annotations.SerializedName;

public class DeviceMobileApp {

    /**
     * Every field starts as null. By default Gson leaves null fields out when serializing, so any
     * field that was never set is missing from the request body.
     */
    @SerializedName("id")
    String id = null;
    @SerializedName("deviceId")
    String deviceId= null;
    @SerializedName("appId")
    String appId= null;
    @SerializedName("appPackage")
    String appPackage= null;
    @SerializedName("fcmToken")
    String fcmToken= null;
    @SerializedName("appVersion")
    String appVersion= null;
    @SerializedName("type")
    String type= null;
    @SerializedName("flag")
    String flag= null;
    @SerializedName("status")
    String status= null;
    @SerializedName("referralId")
    String referralId= null;
    @SerializedName("ipRequest")
    String ipRequest= null;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReferralId(String referralId) {
        this.referralId = referralId;
    }

    /**
     * Every field is printed, the FCM token included, and the registration code passes this string
     * to the log.
     */
    @Override
    public String toString() {
        return "DeviceMobileApp{" +
                "id='" + id + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", appId='" + appId + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", fcmToken='" + fcmToken + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", type='" + type + '\'' +
                ", flag='" + flag + '\'' +
                ", status='" + status + '\'' +
                ", referralId='" + referralId + '\'' +
                ", ipRequest='" + ipRequest + '\'' +
                '}';
    }
}
