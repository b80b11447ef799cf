/*
 * Robolectric tests for the app's notifications: the three daily alarms MainActivity schedules,
 * the two IntentServices that read a signed-in user's campaigns and post progress and limit
 * notifications, and the Firebase messaging services. signedInWithCampaigns writes a JSON tree to
 * a temporary file and points the firebase.database.json and firebase.auth.uid system properties
 * at it, so the services see it when runService creates and runs them. setUp and tearDown reset
 * those properties and PagePromotionApplication's static account and VIP flag, since these outlive
 * a single test. Results are read back through the shadow NotificationManager: by id, by text, and
 * by the intent a tap would start.
 */
package com.galtalin.video.increaseview.increasesub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bumptech.glide.Glide;
import com.galtalin.video.increaseview.increasesub.data.model.Account;
import com.galtalin.video.increaseview.increasesub.receiver.AlarmNotificationCampaignLimitedService;
import com.galtalin.video.increaseview.increasesub.receiver.AlarmNotificationCampaignService;
import com.galtalin.video.increaseview.increasesub.service.FirebaseInstanceIDService;
import com.galtalin.video.increaseview.increasesub.service.MyFirebaseMessagingService;
import com.galtalin.video.increaseview.increasesub.ui.MainActivity;
import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;
import com.galtalin.video.increaseview.increasesub.ui.buy.PurchaseVipActivity;
import com.galtalin.video.increaseview.increasesub.ui.splash.FirstActivity;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Jobs 15-17: the daily reminder, the campaign notifications from the Firebase tree, push messages. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * A fresh folder per test, deleted afterwards, so each test's campaign tree is its own file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /**
     * Shadow of the system NotificationManager; it records every notification posted while the
     * test runs.
     */
    private ShadowNotificationManager notifications;

    /** Before the Application starts: it syncs the time with the replacement's time server. */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These fields are static, so a value one test sets (isVip = true in the limit test, for
        // example) would otherwise remain for the next test.
        PagePromotionApplication.accountInfo = null;
        PagePromotionApplication.isVip = false;
        System.clearProperty("firebase.auth.uid");
        System.clearProperty("firebase.database.json");
        // FirstActivity sets these defaults at start; the real remote config keeps them between starts.
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
        // No image host is reachable from tests: the campaign thumbnail loads are held, never sent.
        Glide.with(app).pauseRequests();
        // Fetched after the application exists, so it is the same NotificationManager the services
        // post to.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.auth.uid");
        System.clearProperty("firebase.database.json");
        // Drops the Glide instance, so the paused requests from setUp do not carry over into the
        // next test's Glide.with.
        Glide.tearDown();
    }

    /** Serves the tree with the user's campaigns: account/uid/campaigns lists keys, campaigns/key holds each. */
    private void signedInWithCampaigns(String uid, double... progress) throws Exception {
        // Example: progress (70, 10) gives keys "-k0":"c0","-k1":"c1" and records
        // "c0":{"curView":70.0,...}, "c1":{"curView":10.0,...}. The double is appended as 70.0.
        // All records share order and creTime; only curView and videoId differ.
        StringBuilder keys = new StringBuilder();
        StringBuilder records = new StringBuilder();
        for (int i = 0; i < progress.length; i++) {
            // The first entry gets no comma, so the JSON objects stay valid; with no progress
            // values both objects are empty.
            String sep = i == 0 ? "" : ",";
            keys.append(sep).append("\"-k").append(i).append("\":\"c").append(i).append('"');
            records.append(sep).append("\"c").append(i).append("\":{\"curView\":").append(progress[i])
                    .append(",\"order\":100,\"creTime\":1700000000000,\"videoId\":\"vid").append(i).append("\"}");
        }
        File tree = folder.newFile();
        Files.write(tree.toPath(), ("{\"account\":{\"" + uid + "\":{\"campaigns\":{" + keys + "}}},"
                + "\"campaigns\":{" + records + "}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.json", tree.getPath());
        // The uid chooses which account's campaign list is read; clearing it later makes the
        // services see no signed-in user.
        System.setProperty("firebase.auth.uid", uid);
    }

    private void runService(Class<? extends IntentService> service) {
        // create and handleIntent run the service's work synchronously on the test thread, with no
        // background worker involved.
        Robolectric.buildIntentService(service, new Intent(app, service)).create().handleIntent();
        // Runs anything the service posted to the main thread before the caller makes its
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Callers compare these lists in order, so they depend on the order in which
     * getAllNotifications returns the posted notifications.
     */
    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Notification n : notifications.getAllNotifications()) {
            texts.add(n.extras.getString(Notification.EXTRA_TEXT));
        }
        return texts;
    }

    private static Intent opened(Notification n) {
        // The intent saved in the notification's content PendingIntent, i.e. what tapping the
        // notification would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void mainScreenSetsThreeDailyAlarmsAndTheAlarmPostsTheReminderBesideTheChecks() throws Exception {
        // MainActivity needs a signed-in account before it will set up its screen and alarms.
        PagePromotionApplication.accountInfo = new Gson().fromJson(TestSupport.newAccount(100, false), Account.class);
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<String> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Minutes are not zero-padded, and the strings are sorted as text, so "8:30" sorts
            // after "20:30" because '8' comes after '2'.
            times.add(at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
            // Every alarm repeats once a day.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        }
        Collections.sort(times);
        assertEquals(Arrays.asList("13:33", "20:30", "8:30"), times);

        signedInWithCampaigns("u0", 70);
        // Firing the first scheduled alarm starts both check services, in the order asserted
        // below.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent check = shadowOf(app).getNextStartedService();
        Intent limitCheck = shadowOf(app).getNextStartedService();
        assertEquals(AlarmNotificationCampaignService.class.getName(), check.getComponent().getClassName());
        assertEquals(AlarmNotificationCampaignLimitedService.class.getName(), limitCheck.getComponent().getClassName());
        // With a single campaign at 70, the progress service posts one notification and the limit
        // service posts none.
        runService(AlarmNotificationCampaignService.class);
        runService(AlarmNotificationCampaignLimitedService.class);

        Notification reminder = notifications.getNotification(100);
        assertEquals("c1", reminder.getChannelId());
        assertEquals("BoostView", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(Arrays.asList(app.getString(R.string.notification1), app.getString(R.string.notification2))
                .contains(reminder.extras.getString(Notification.EXTRA_TEXT)));
        assertEquals(MainActivity.class.getName(), opened(reminder).getComponent().getClassName());
        // The reminder is listed first and the campaign progress notification second.
        assertEquals(Arrays.asList(reminder.extras.getString(Notification.EXTRA_TEXT),
                "Congratulation! This Campaign have finished 70% progress. Check now!"), texts());
    }

    @Test
    public void campaignChecksPostProgressAndLimitNotifications() throws Exception {
        // Only the campaign at 70 passes the progress threshold, and five campaigns reach the
        // limit, so exactly two notifications appear: ids 101 and 1000.
        signedInWithCampaigns("u1", 70, 10, 20, 30, 100);

        runService(AlarmNotificationCampaignService.class);
        runService(AlarmNotificationCampaignLimitedService.class);

        assertEquals(2, notifications.size());
        Notification progress = notifications.getNotification(101);
        assertEquals("Congratulation! This Campaign have finished 70% progress. Check now!",
                progress.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), opened(progress).getComponent().getClassName());
        Notification limit = notifications.getNotification(1000);
        assertTrue(limit.extras.getString(Notification.EXTRA_TEXT).startsWith("Your number of Campaign is going reach limitation."));
        assertEquals(PurchaseVipActivity.class.getName(), opened(limit).getComponent().getClassName());
        // The purchase screen is told it was opened from the main screen.
        assertEquals(AppUtils.mainScreen, opened(limit).getStringExtra(AppUtils.purchaseVipActivityAction));
    }

    @Test
    public void progressIsAnnouncedFrom65UpToButNotAt100() throws Exception {
        // This checks the boundaries: 64.9 is below the threshold, while 65 and 99 are announced.
        // 100 and 120 are not. The text shows 65.0 as "65%".
        signedInWithCampaigns("u2", 64.9, 65, 99, 100, 120);

        runService(AlarmNotificationCampaignService.class);

        assertEquals(Arrays.asList("Congratulation! This Campaign have finished 65% progress. Check now!",
                "Congratulation! This Campaign have finished 99% progress. Check now!"), texts());
    }

    @Test
    public void limitIsAnnouncedOnlyToSignedInNonVipAtExactlyTheLimit() throws Exception {
        // Four campaigns, then six, get nothing; the limit is announced only at exactly five.
        signedInWithCampaigns("u3", 1, 2, 3, 4);
        runService(AlarmNotificationCampaignLimitedService.class);
        signedInWithCampaigns("u4", 1, 2, 3, 4, 5, 6);
        runService(AlarmNotificationCampaignLimitedService.class);
        signedInWithCampaigns("u5", 1, 2, 3, 4, 5);
        // A VIP user with five campaigns gets no limit notice either.
        PagePromotionApplication.isVip = true;
        runService(AlarmNotificationCampaignLimitedService.class);
        PagePromotionApplication.isVip = false;
        // The tree for u5 is still set, but without a uid the service sees no signed-in user.
        System.clearProperty("firebase.auth.uid");
        runService(AlarmNotificationCampaignLimitedService.class);
        assertEquals(0, notifications.size());

        System.setProperty("firebase.auth.uid", "u5");
        // Same five campaigns, signed in and not VIP: the only case that posts.
        runService(AlarmNotificationCampaignLimitedService.class);
        assertEquals(1, notifications.size());
    }

    @Test
    public void pushMessageWithNotificationPostsOneThatOpensFirstActivity() {
        // Message extras as Firebase delivers them. With no gcm.notification.* keys this is a
        // data-only message, and no notification is posted.
        Intent dataOnly = new Intent().putExtra("from", "sender").putExtra("coins", "5");
        Robolectric.buildService(MyFirebaseMessagingService.class, dataOnly).create().startCommand(0, 1);
        assertEquals(0, notifications.size());

        Intent message = new Intent().putExtra("from", "sender")
                .putExtra("gcm.notification.title", "New videos").putExtra("gcm.notification.body", "Watch and earn");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 2);

        Notification shown = notifications.getNotification(111);
        assertEquals("New videos", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Watch and earn", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(FirstActivity.class.getName(), opened(shown).getComponent().getClassName());
        // The mask checks that NO_HISTORY is set, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, opened(shown).getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);
    }

    @Test
    public void newTokenRegistersTheDeviceAndTokenRefreshLogsIt() {
        // A phone always has an ANDROID_ID; Robolectric's has none until it is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // No Play Store here: the install-referrer client answers SERVICE_UNAVAILABLE at once, so only
        // the registration sent without a referrer goes out.
        Intent newToken = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-token-1");
        // The token service registers the device asynchronously; the answer is awaited through the
        // log below.
        Robolectric.buildService(MyFirebaseMessagingService.class, newToken).create().startCommand(0, 1);

        // The server's answer is logged once it arrives: the registered record, now with its id.
        TestSupport.waitFor(() -> registered() != null);
        String answer = registered();
        // The record is passed as the failure message, so a mismatch shows the whole logged text.
        assertTrue(answer, answer.contains("deviceId='device-1'") && answer.contains("fcmToken='fcm-token-1'")
                && answer.contains("appPackage='" + app.getPackageName() + "'") && answer.contains("status='Install'"));

        // The instance-id service logs the current token under "UVideo"; the expected text has two
        // spaces after "token:", and only the latest log entry is compared.
        Robolectric.buildService(FirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertEquals("token:  " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("UVideo").get(ShadowLog.getLogsForTag("UVideo").size() - 1).msg);
    }

    private static String registered() {
        // Scans the service's log for the first DeviceMobileApp record whose id is not 'null'. It
        // returns null until one is logged, which is what waitFor polls on.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyFirebaseMsgService")) {
            if (item.msg.startsWith("DeviceMobileApp{id='") && !item.msg.startsWith("DeviceMobileApp{id='null'")) {
                return item.msg;
            }
        }
        return null;
    }
}
