/*
 * On each broadcast, this receiver posts a reminder notification that opens MainActivity. It then
 * starts the two campaign services, which do their own Firebase checks and may post further
 * notifications. buildNotification prepares a builder on channel "c1", and on Android O and later
 * it also creates that channel before the reminder is posted.
 */
package com.galtalin.video.increaseview.increasesub.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.ui.MainActivity;
import com.galtalin.video.increaseview.increasesub.utils.AlarmScheduler;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent notificationIntent = new Intent(context,  MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // AlarmScheduler.requestCode serves as both the PendingIntent request code and the
        // notification id, so each new reminder replaces the previous one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, AlarmScheduler.requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = buildNotification(context, pendingIntent)
                .build();

        AlarmScheduler.getNotificationManager(context).notify(AlarmScheduler.requestCode, notification);

        // Both services are started after the reminder is posted, and each one runs its own
        // asynchronous reads.
        context.startService(new Intent(context, AlarmNotificationCampaignService.class));
        context.startService(new Intent(context, AlarmNotificationCampaignLimitedService.class));
    }

    public NotificationCompat.Builder buildNotification(Context context, PendingIntent intent) {

        Intent notificationIntent = new Intent(context,  MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        Uri notifSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Random random = new Random();

        // nextInt(10) gives 0 to 9, and % 2 turns the even values into 0 and the odd values into
        // 1, so each message has the same odds. For example, 4 becomes 0 and picks notification2,
        // while 7 becomes 1 and keeps notification1.
        int index = random.nextInt(10);
        index = index % 2;
        String message = context.getString(R.string.notification1);
        if (index == 0) {
            message = context.getString(R.string.notification2);
        }

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app);
        // The channel id "c1" must match the channel created below. On Android O and later, a
        // notification posted to a channel that does not exist is not shown.
        NotificationCompat.Builder notificationCompat =
                new NotificationCompat.Builder(context, "c1")
                        .setSmallIcon(R.drawable.ic_app)
                        .setContentTitle("BoostView")
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(notifSound)
                        .setContentIntent(intent);


        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists only updates its name, so repeating this on
        // every broadcast does not reset the channel's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("c1", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            mNotifyMgr.createNotificationChannel(channel);
        }

        return notificationCompat;
    }
}
