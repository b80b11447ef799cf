/*
 * Holds state shared across the whole process in static fields: the VIP flag, the loaded account,
 * the YouTube OAuth credential and the coin transfer settings. onCreate starts crash reporting and
 * requests a server time sync, then builds the credential with the YouTube scope and exponential
 * back-off. Finally it reads the two transfer values from Firebase Remote Config and falls back to
 * built-in defaults when they are zero.
 */
package com.galtalin.video.increaseview.increasesub.ui;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTubeScopes;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.galtalin.video.increaseview.increasesub.data.model.Account;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;

public class PagePromotionApplication extends MultiDexApplication {

    /**
     * Set in onCreate, so getAppContext returns null until the application has been created.
     */
    static Context appContext;

    private static final String[] SCOPES = {YouTubeScopes.YOUTUBE};

    public static boolean isVip = false;
    public static GoogleAccountCredential credential = null;
    public static Account accountInfo = null;

    public static long minTransferCoins = 40000;
    public static long exchangeRate = 4000;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        AppUtils.syncServerTime();

        appContext = getApplicationContext();

        credential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());

        // getLong returns 0 for a key with no value, and a zero here is replaced by 40,000, so 0
        // itself can never be configured.
        minTransferCoins = FirebaseRemoteConfig.getInstance().getLong("MIN_TRANSFER_COINS_INTO_MONEY");
        if (minTransferCoins == 0) {
            minTransferCoins = 40_000;
        }
        // The same zero fallback applies, giving 4,000 whenever Remote Config yields 0.
        exchangeRate = FirebaseRemoteConfig.getInstance().getLong("EXCHANGE_RATE_TRANSFER_COINS_INTO_MONEY");
        if (exchangeRate == 0) {
            exchangeRate = 4_000;
        }
    }
}
