/*
 * When started, this service posts a notice to buy VIP once a non-VIP user's campaign count
 * reaches the limit set in remote config. It first checks that a user account reference exists and
 * that the app's VIP flag is off, then reads the user's campaign list once from Firebase and
 * compares its child count with the remote-config value "cam_uview_limit". Only an exact match
 * posts a notification, and tapping it opens PurchaseVipActivity. The read is asynchronous, so the
 * notification is posted from the listener callback after onHandleIntent has returned.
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

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;
import com.galtalin.video.increaseview.increasesub.ui.buy.PurchaseVipActivity;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;
import com.galtalin.video.increaseview.increasesub.utils.FirebasePaths;

public class AlarmNotificationCampaignLimitedService extends IntentService {

    /**
     * Set again on each call of showLimitationNotification; nothing else reads it.
     */
    private NotificationManager notificationManager;

    public AlarmNotificationCampaignLimitedService() {
        super("AlarmNotificationService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Both checks use the state at the moment the intent is handled. A VIP user or a missing
        // account reference means no read takes place and no notification appears.
        if (FirebasePaths.getUserAccountReference() != null && !PagePromotionApplication.isVip) {
            FirebasePaths.getUserCampaignsReference().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A user with no campaigns gives a snapshot that does not exist, so nothing is
                    // posted. This also means a remote-config limit of 0 can never match.
                    if (dataSnapshot.exists()) {
                        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                        // FirebaseRemoteConfig returns 0 when the key has no value, and by the
                        // rule above that never fires.
                        long campaignsLimit = mFirebaseRemoteConfig.getLong("cam_uview_limit");
                        // The test is equality, not at-least. With a limit of 5, four or six
                        // campaigns post nothing and exactly five does. The check runs on every
                        // start, so the notice comes back each time while the count stays at the
                        // limit.
                        if (dataSnapshot.getChildrenCount() == campaignsLimit) {
                            String contentNotification = "Your number of Campaign is going reach limitation. Please upgrade to VIP account to create more and get sale off coin package!";
                            showLimitationNotification(contentNotification);
                        }
                    }
                }

                // A failed or cancelled read is dropped silently, and no notification follows.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

        }
    }

    private void showLimitationNotification(String contentNotification) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent contentBuy = new Intent(this, PurchaseVipActivity.class);
        // PurchaseVipActivity receives AppUtils.mainScreen under the key
        // AppUtils.purchaseVipActivityAction.
        contentBuy.putExtra(AppUtils.purchaseVipActivityAction, AppUtils.mainScreen);
        // The request code is 0 and FLAG_UPDATE_CURRENT is set, so an existing matching
        // PendingIntent is reused with its extras replaced by these.
        PendingIntent contentIntentBuy = PendingIntent.getActivity(this, 0, contentBuy, PendingIntent.FLAG_UPDATE_CURRENT);


        // The same RemoteViews serves as both the collapsed and the expanded custom layout, so the
        // notification looks the same either way.
        RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_campaign_limitation);
        contentView.setTextViewText(R.id.txt_title, "BoostView");
        contentView.setTextViewText(R.id.txt_content_notification, contentNotification);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app);
        Uri notifSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle("BoostView")
                .setSmallIcon(R.drawable.ic_app)
                .setLargeIcon(icon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentNotification))
                .setContentText(contentNotification)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setContent(contentView)
                .setCustomBigContentView(contentView)
                .setContentIntent(contentIntentBuy)
                .setSound(notifSound)
                .build();
        // The id is fixed at 1000, so each new limit notice replaces the previous one instead of
        // stacking.
        notificationManager.notify(1000, notification);
    }

}
