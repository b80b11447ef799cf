/*
 * Builds Firebase Realtime Database references and holds the child key names the app uses. Each
 * reference starts at the default database root; user-scoped ones go through account/<uid> for the
 * signed-in user and become null when no one is signed in.
 */
package com.galtalin.video.increaseview.increasesub.utils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebasePaths {

    /**
     * Campaign paths
     **/
    public static String campaignsKey = "campaigns";

    public static DatabaseReference getCampaignsReference() {
        // Uses the literal path, which has the same value as campaignsKey.
        return getRootReference().child("campaigns");
    }

    /**
     * Needs a signed-in user; otherwise getUserAccountReference returns null and this call throws
     * NullPointerException.
     */
    public static DatabaseReference getUserCampaignsReference() {
        return getUserAccountReference().child("campaigns");
    }

    public static String emailKey = "email";
    public static String logViewKey = "logView";
    public static String purchaseAndroidKey = "purchaseAndroid";
    public static String userDataKey = "userdata";
    public static String infoKey = "info";
    public static String videoReportKey = "videoReport";
    public static String subCoinKey = "subCoin";
    public static String logSubKey = "logSub";
    public static String subCampaignsKey = "subCampaigns";
    public static String unSubCountKey = "unSubCount";
    public static String staticKey = "static";
    public static String vipAccountKey = "vipAccount";
    public static String subscriptionAndroidKey = "subscriptionAndroid";


    public static DatabaseReference getRootReference() {
        return FirebaseDatabase.getInstance().getReference();
    }

    public static String getCurrentUserId() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // Null when no user is signed in.
        return firebaseUser != null ? firebaseUser.getUid() : null;
    }

    public static DatabaseReference getUserAccountReference() {
        return getCurrentUserId() != null ? getAccountReference().child(getCurrentUserId()) : null;
    }

    public static DatabaseReference getAccountReference() {
        return getRootReference().child("account");
    }
}
