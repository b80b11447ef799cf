/*
 * For each campaign key in the user's list, this service loads the campaign record. When the view
 * progress is at least 65% but below 100%, it posts a notification showing the creation time and a
 * video thumbnail. The reads happen at two levels: the outer listener walks the keys and starts
 * one inner read per key. Inner callbacks finish independently, so notifications appear in
 * whatever order the reads complete. All inner callbacks of one service instance share
 * notificationCounter, which gives each notification its own id.
 */
package com.galtalin.video.increaseview.increasesub.receiver;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.model.Campaign;
import com.galtalin.video.increaseview.increasesub.ui.MainActivity;
import com.galtalin.video.increaseview.increasesub.utils.AlarmScheduler;
import com.galtalin.video.increaseview.increasesub.utils.FirebasePaths;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmNotificationCampaignService extends IntentService {

    /**
     * Set again on each call of showCampaignNotification.
     */
    private NotificationManager notificationManager;
    /**
     * Ids start at AlarmScheduler.notificationId, just after the daily reminder's id, and grow by
     * one for each notification in this service instance, so campaigns from one run don't replace
     * each other or the reminder.
     */
    private int notificationCounter = AlarmScheduler.notificationId;

    public AlarmNotificationCampaignService() {
        super("AlarmNotificationService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Unlike the limit service, there is no VIP check here, so VIP users get these notices
        // too.
        if (FirebasePaths.getUserAccountReference() != null) {
            FirebasePaths.getUserCampaignsReference().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        for (DataSnapshot campaignKey : dataSnapshot.getChildren()) {

                            // Each child's value, turned into a string, is used as a key under the
                            // campaigns reference. A child with a null value would fail at
                            // toString.
                            FirebasePaths.getCampaignsReference().child(campaignKey.getValue().toString())
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            // When no record exists at that key, getValue returns
                                            // null and this campaign is skipped.
                                            Campaign campaign = dataSnapshot.getValue(Campaign.class);
                                            if (campaign != null) {
                                                // Progress is curView as a percentage of order. The
                                                // division happens first and the result is then
                                                // scaled by 100.
                                                double progress = campaign.curView / campaign.order * 100;

                                                // 65 is included and 100 is excluded, so finished
                                                // campaigns get no notice. "%,.0f" rounds to a whole
                                                // number, so a progress of 99.6 passes the test but
                                                // is shown as "100%".
                                                if (progress >= 65 && progress < 100) {
                                                    String contentNotification = "Congratulation! This Campaign have finished " + String.format("%,.0f", progress) + "% progress. Check now!";
                                                    // Post-increment gives the first qualifying campaign
                                                    // AlarmScheduler.notificationId, the next one that
                                                    // id plus 1, and so on.
                                                    showCampaignNotification(campaign, contentNotification, notificationCounter++);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                        }
                                    });
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    private void showCampaignNotification(Campaign campaign, String contentNotification, int msgId) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The pattern is 24-hour time followed by month/day/year, in the default locale and time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm MM/dd/yyyy");
        Intent main = new Intent(this, MainActivity.class);
        // Every campaign notification uses request code 0 and an identical intent, so they all
        // share one PendingIntent that opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, main, PendingIntent.FLAG_UPDATE_CURRENT);


        // getCreTime holds a timestamp in milliseconds. A null fails when it is unboxed for Date.
        Long creTime = campaign.getCreTime();


        RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_campaign);
        contentView.setTextViewText(R.id.txt_title, "Campaign created at " + format.format(new Date(creTime)));
        contentView.setTextViewText(R.id.txt_content_notification, contentNotification);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app);
        Uri notifSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle("Boost View")
                .setSmallIcon(R.drawable.ic_app)
                .setLargeIcon(icon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentNotification))
                .setContentText(contentNotification)
                .setAutoCancel(true)
                .setContent(contentView)
                .setCustomBigContentView(contentView)
                .setContentIntent(contentIntent)
                .setSound(notifSound)
                .build();


        // The thumbnail address is built from the video id in the campaign record.
        String videoId = campaign.getVideoId();
        String thumbnail = "https://img.youtube.com/vi/" + videoId + "/0.jpg";

        // The target holds the same RemoteViews, notification and msgId. When the bitmap arrives,
        // Glide sets it on img_thumb and re-posts the notification under the same id, replacing
        // the copy posted below.
        NotificationTarget target =
                new NotificationTarget(getApplicationContext(), R.id.img_thumb, contentView, notification,
                        msgId);

        Glide
                .with(getApplicationContext())
                .asBitmap()
                .load(thumbnail)
                .into(target);


        // The notification is posted at once without a thumbnail. The image appears only after
        // Glide's load finishes and re-posts it.
        notificationManager.notify(msgId, notification);
    }

}
