/*
 * This service handles FCM. An incoming message with a notification part is shown as a local
 * notification that opens FirstActivity. Each new token triggers registerDevice, which sends a
 * DeviceMobileApp record to the backend. Registration can make two POSTs: one sent right away, and
 * a second with the install referrer added if the referrer client answers OK. Both results go to
 * logDeviceMobileApp or logError.
 */
package com.galtalin.video.increaseview.increasesub.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.remote.ApiClient;
import com.galtalin.video.increaseview.increasesub.remote.DeviceMobileApp;
import com.galtalin.video.increaseview.increasesub.ui.splash.FirstActivity;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A FirebaseMessagingService that receives FCM messages.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        
        // Messages without a notification part are only logged on the line above, and nothing is
        // shown for them.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            
            Log.d("UVideo", "Message: " + remoteMessage.getNotification().getTitle() + ": " + remoteMessage.getNotification().getBody());
            
            Intent notificationIntent = new Intent(this, FirstActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // With request code 0 and FLAG_UPDATE_CURRENT, every message notification shares one
            // PendingIntent.
            PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setAutoCancel(true)
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(intent);
            builder.setContentIntent(intent);

            NotificationManager manager = (NotificationManager)
                    getApplicationContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);

            
            Notification n = builder.build();
            // Assigning flags replaces whatever the builder set with FLAG_AUTO_CANCEL alone.
            // DEFAULT_ALL turns on the default sound, vibration and lights.
            n.flags = Notification.FLAG_AUTO_CANCEL;
            n.defaults = Notification.DEFAULT_ALL;

            // Publish the notification.
            final int NOTIFICATION_ID = 111;
            // The fixed id means each new message replaces the previous message notification.
            manager.notify(NOTIFICATION_ID, n);
        }
    }
    
    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);
        registerDevice(token);
    }
    
    
    private void registerDevice(String token) {
        // ANDROID_ID identifies the device to the backend and is sent as deviceId.
        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        DeviceMobileApp deviceMobileApp = new DeviceMobileApp();
        deviceMobileApp.setAppPackage(this.getApplicationContext().getPackageName());
        deviceMobileApp.setDeviceId(deviceId);
        deviceMobileApp.setFcmToken(token);
        // Both requests carry status "Install".
        deviceMobileApp.setStatus("Install");
        InstallReferrerClient client = InstallReferrerClient.newBuilder(this).build();
        // Inside this listener, logError and logDeviceMobileApp hand on to the service's methods
        // below, so the second request's result is logged too. An exception while reading the
        // referrer is logged, and the second request is then skipped. The connection is ended
        // once the setup has answered.
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Any response other than OK skips the second request and goes straight to
                // endConnection.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        ReferrerDetails response = client.getInstallReferrer();
                        // The referrer is stored on the same deviceMobileApp object, so the second
                        // request repeats all earlier fields plus referralId.
                        deviceMobileApp.setReferralId(response.getInstallReferrer());
                        ApiClient.createDeviceMobileAppService()
                                .createDeviceMobileApp(deviceMobileApp)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(registered -> logDeviceMobileApp(registered),
                                        error -> logError(error));
                    } catch (Exception e) {
                        Log.w("MyFirebaseMsgService", "Install referrer not read", e);
                    }
                }
                client.endConnection();
            }

            private void logError(Throwable error) {
                MyFirebaseMessagingService.this.logError(error);
            }

            private void logDeviceMobileApp(DeviceMobileApp deviceMobileApp) {
                MyFirebaseMessagingService.this.logDeviceMobileApp(deviceMobileApp);
            }

            // A disconnect is ignored, and no reconnect is attempted.
            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });

        // This runs right after startConnection, without waiting for the listener.
        Log.d("MyFirebaseMsgService", deviceMobileApp.toString());
        // The first POST runs on the io scheduler and delivers its result on the main thread. It
        // does not wait for the referrer.
        ApiClient.createDeviceMobileAppService()
                .createDeviceMobileApp(deviceMobileApp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(registered -> logDeviceMobileApp(registered), error -> logError(error));
    }


    private void logDeviceMobileApp(DeviceMobileApp deviceMobileApp) {
        Log.d("MyFirebaseMsgService", deviceMobileApp.toString());
    }

    private void logError(Throwable error) {
        // String.valueOf turns a null message into the text "null", since the log call needs a
        // string.
        Log.d("MyFirebaseMsgService", String.valueOf(error.getMessage()));
    }
}
