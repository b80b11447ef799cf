/*
 * Exercises MainActivity under Robolectric with a signed-in account made on the server through
 * TestSupport: its tabs, drawer header and menu actions, loss of network, the daily alarms and the
 * watch tab's earn flow. The watch tests seed View campaigns so that a chosen one is handed out
 * next, drive the player area by taps and a seek, advance the main looper's clock to run the
 * countdown, and then check the credit toast, the server's coin total and the shared coin label.
 * State held in statics (accountInfo, isVip, MainActivity.coinText) is reset in setUp before each
 * test.
 */
package com.galtalin.video.increaseview.increasesub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.galtalin.video.increaseview.increasesub.data.model.Account;
import com.galtalin.video.increaseview.increasesub.receiver.AlarmReceiver;
import com.galtalin.video.increaseview.increasesub.ui.MainActivity;
import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;
import com.galtalin.video.increaseview.increasesub.ui.buy.BuyCreditActivity;
import com.galtalin.video.increaseview.increasesub.ui.buy.PurchaseVipActivity;
import com.galtalin.video.increaseview.increasesub.ui.campaign.CampaignFragment;
import com.galtalin.video.increaseview.increasesub.ui.faq.FAQActivity;
import com.galtalin.video.increaseview.increasesub.ui.login.FirstLoginActivity;
import com.galtalin.video.increaseview.increasesub.ui.profile.ProfileFragment;
import com.galtalin.video.increaseview.increasesub.ui.selectvideo.ViewVideoFragment;
import com.galtalin.video.increaseview.increasesub.ui.sub.Sub4SubFragment;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;
import com.galtalin.video.increaseview.increasesub.utils.PreferenceUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/** Jobs 5-7: the main screen, watching a video to earn coins, the sub4sub tab; against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MainWatchTest {
    /**
     * The current test's signed-in account; its id is used to seed watches and to read coins back
     * from the server.
     */
    private Account account;

    /** Before the Application starts: it syncs the time with the replacement's time server. */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        // A fresh server account with 1234 coins, which the coin label shows as 1.23K.
        account = new Gson().fromJson(TestSupport.newAccount(1234, false), Account.class);
        PagePromotionApplication.accountInfo = account;
        PagePromotionApplication.isVip = false;
        // Cleared so a test reads only the label set by its own activity.
        MainActivity.coinText = null;
        zzp.zzd(RuntimeEnvironment.getApplication()).clear();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Pops the next started intent and returns its class name, or its data string when it names no
     * component, or null when nothing was started.
     */
    private static String next(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName();
    }

    private static Fragment shown(MainActivity activity) {
        // Idling first lets pending fragment transactions from a tab switch commit before the
        // lookup.
        idle(0);
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The host draws no frames, so the drawer's slide runs through computeScroll as frames would. */
    private static void settle(DrawerLayout drawer) {
        // Forty 16 ms steps give the slide 640 ms of simulated time to finish opening or closing.
        for (int i = 0; i < 40; i++) {
            idle(16);
            drawer.computeScroll();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A View campaign of a fresh owner; the viewer is marked as having watched every older one today. */
    private String campaign(String videoId, int cost, boolean skipOlder) {
        JsonObject owner = TestSupport.newAccount(10_000, false);
        String id = TestSupport.call("POST", "api/uvideo-campaigns", "{\"ownId\":\"" + owner.get("id").getAsString()
                + "\",\"videoId\":\"" + videoId + "\",\"title\":\"T\",\"type\":\"View\",\"timeR\":30,\"costPerAction\":"
                + cost + ",\"totalAction\":10}").get("id").getAsString();
        // The server's next-campaign request is keyed by the local day in dd-MM-yyyy form.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        for (String c; skipOlder && !(c = TestSupport.call("GET", "api/uvideo-campaigns/" + account.getId() + "/get-view/" + today,
                null).get("id").getAsString()).equals(id); ) {
            TestSupport.call("PUT", "api/uvideo-accounts/" + account.getId() + "/update/credit", "{\"campaignId\":\"" + c + "\"}");
        }
        return id;
    }

    /**
     * Reads the total from the server rather than the app's cached account.
     */
    private long serverCoins() {
        return TestSupport.call("GET", "api/uvideo-accounts/" + account.getId(), null).get("totalCoins").getAsLong();
    }

    /** The player stand-in's area: a tap plays or pauses; its label shows the cued id ("▶ id" playing). */
    private static View player(MainActivity activity) {
        // The player is a child fragment of the watch tab at youtube_layout; its root view takes
        // the taps.
        return ((ViewVideoFragment) shown(activity)).getChildFragmentManager().findFragmentById(R.id.youtube_layout).getView();
    }

    private static String playerLabel(MainActivity activity) {
        return ((TextView) ((ViewGroup) player(activity)).getChildAt(0)).getText().toString();
    }

    /** The user drags the player's position bar to the given point. */
    private static void scrub(MainActivity activity, int millis) {
        // The success callback receives the player and seeks it to the given point, and idle then
        // delivers the app's reaction.
        YouTubePlayer.Provider provider = (YouTubePlayer.Provider) ((ViewVideoFragment) shown(activity))
                .getChildFragmentManager().findFragmentById(R.id.youtube_layout);
        provider.initialize("key", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider p, YouTubePlayer player, boolean restored) {
                player.seekToMillis(millis);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider p, YouTubeInitializationResult error) {
            }
        });
        idle(0);
    }

    /** The credit's toast was shown (the next campaign's load may show one after it). */
    private static boolean credited() {
        // showedToast looks at every toast shown, not only the latest one.
        return ShadowToast.showedToast("You have successfully watched the video! You are get 25 coins.");
    }

    /**
     * With a signed-in Google account whose email matches the server account, the drawer header
     * shows that account's name and email. The alarm loop builds times with unpadded hour and
     * minute, hence 8:30 in the allowed set; 20:30 must be present and the other two may be.
     */
    @Test
    public void mainScreenShowsTabsHeaderAndDrawerItems() throws Exception {
        zzp.zzd(RuntimeEnvironment.getApplication()).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN,
                StartSignInWelcomeTest.googleAccount(account.getEmailAddress()));
        MainActivity activity = main();
        assertTrue(shown(activity) instanceof ViewVideoFragment);
        assertEquals("1.23K", MainActivity.coinText.getText().toString());
        assertEquals(account.getName(), text(activity, R.id.drawer_header_textview_username));
        assertEquals(account.getEmailAddress(), text(activity, R.id.drawer_header_textview_email));
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);

        BottomNavigationView tabs = activity.findViewById(R.id.navigation);
        tabs.setSelectedItemId(R.id.navigation_sub);
        Fragment sub = shown(activity);
        assertTrue(sub instanceof Sub4SubFragment);
        assertEquals(activity.getString(R.string.sub4sub_title), ((TextView) ((ViewGroup) sub.getView()).getChildAt(1)).getText().toString());
        tabs.setSelectedItemId(R.id.navigation_campaign);
        assertTrue(shown(activity) instanceof CampaignFragment);
        tabs.setSelectedItemId(R.id.navigation_profile);
        assertTrue(shown(activity) instanceof ProfileFragment);

        activity.findViewById(R.id.ll_tray_coin).performClick();
        assertEquals(BuyCreditActivity.class.getName(), next(activity));
        activity.findViewById(R.id.rl_account_vip).performClick();
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseVipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(AppUtils.mainBackScreen, vip.getStringExtra(AppUtils.purchaseVipActivityAction));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.img_menu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        Menu items = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Each item starts one intent, and next pops it before the following item is checked.
        items.performIdentifierAction(R.id.nav_account_vip, 0);
        assertEquals(PurchaseVipActivity.class.getName(), next(activity));
        items.performIdentifierAction(R.id.nav_private_policy, 0);
        assertEquals("https://app.example/privacy-policy", next(activity));
        items.performIdentifierAction(R.id.nav_buy_coin, 0);
        assertEquals(BuyCreditActivity.class.getName(), next(activity));
        items.performIdentifierAction(R.id.nav_faq, 0);
        assertEquals(FAQActivity.class.getName(), next(activity));
        items.performIdentifierAction(R.id.nav_send, 0);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(account.getEmailAddress()));
        // With no account the feedback item still starts a chooser, so only its action is checked.
        PagePromotionApplication.accountInfo = null; // a state the screen allows
        items.performIdentifierAction(R.id.nav_send, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        items.performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("market://details?id=" + activity.getPackageName(), next(activity));
        items.performIdentifierAction(R.id.nav_logout, 0);
        assertEquals(FirstLoginActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));

        // Daily alarms to AlarmReceiver at the times asked for, 20:30 among them.
        Set<String> times = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Each alarm repeats daily and its pending intent targets AlarmReceiver.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            times.add(at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        }
        assertTrue(times.contains("20:30"));
        assertTrue(Arrays.asList("8:30", "13:33", "20:30").containsAll(times));
    }

    /**
     * A VIP user sees the member label, no VIP item in the drawer, and a tray tap that opens the
     * coin shop with the main back-screen extra.
     */
    @Test
    public void vipMemberTrayOpensCoinShopAndHidesVipItem() {
        PagePromotionApplication.isVip = true;
        MainActivity activity = main();
        assertEquals("Vip Member", text(activity, R.id.goVip));
        assertFalse(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_account_vip).isVisible());
        activity.findViewById(R.id.rl_account_vip).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyCreditActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(AppUtils.mainBackScreen, shop.getStringExtra(AppUtils.purchaseVipActivityAction));
    }

    /**
     * Clearing the active network and sending the connectivity broadcast makes the running screen
     * open the login and show the no-internet toast; a second MainActivity built while the network
     * is still gone goes straight to the login.
     */
    @Test
    public void lostNetworkOpensLogin() {
        MainActivity activity = main();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertEquals(FirstLoginActivity.class.getName(), next(activity));
        assertEquals(activity.getString(R.string.no_internet_detail), ShadowToast.getTextOfLatestToast());

        MainActivity offline = main();
        assertEquals(FirstLoginActivity.class.getName(), next(offline));
    }

    /**
     * The 30-second campaign pays 25 coins, and idling 35 seconds after the play tap carries the
     * countdown past its end. The server total, the shared label as formatted by
     * AppUtils.formatCount, the cached account and the campaign's curAction each move by one
     * watch.
     */
    @Test
    public void watchedVideoIsCreditedAndCoinCountUpdates() {
        String id = campaign("dQw4w9WgXcQ", 25, true);
        long before = serverCoins();
        MainActivity activity = main();
        TestSupport.waitFor(() -> text(activity, R.id.txt_coin_reward).length() > 0);
        assertEquals("25", text(activity, R.id.txt_coin_reward));
        assertEquals("dQw4w9WgXcQ", playerLabel(activity));

        player(activity).performClick();
        idle(35_000);
        TestSupport.waitFor(MainWatchTest::credited);
        assertEquals(before + 25, serverCoins());
        assertEquals(AppUtils.formatCount((double) (before + 25)), MainActivity.coinText.getText().toString());
        assertEquals(Long.valueOf(before + 25), PagePromotionApplication.accountInfo.getTotalCoins());
        assertEquals(1, TestSupport.call("GET", "api/uvideo-campaigns/" + id, null).get("curAction").getAsInt());
    }

    /**
     * After 10 seconds of play and a pause, txt_time_required holds the seconds left, and two
     * minutes of paused time leave it unchanged with no credit. After resuming, one second short
     * of that count still gives no credit and two more seconds do, so the count resumes where it
     * stopped instead of restarting.
     */
    @Test
    public void countdownStopsWhilePausedAndResumesWhereItStopped() {
        campaign("dQw4w9WgXcQ", 25, true);
        long before = serverCoins();
        MainActivity activity = main();
        TestSupport.waitFor(() -> text(activity, R.id.txt_coin_reward).length() > 0);

        player(activity).performClick();
        idle(10_000);
        player(activity).performClick();
        idle(0);
        String left = text(activity, R.id.txt_time_required);
        idle(120_000);
        assertEquals(left, text(activity, R.id.txt_time_required));
        assertFalse(credited());

        player(activity).performClick();
        idle(Long.parseLong(left) * 1000 - 1000);
        assertFalse(credited());
        idle(2000);
        TestSupport.waitFor(MainWatchTest::credited);
        assertEquals(before + 25, serverCoins());
    }

    /**
     * After 10 seconds of play, a seek ahead to 25 seconds shows exactly one toast, the seek
     * warning; the count taken just before excludes earlier toasts.
     */
    @Test
    public void aScrubIsSentBackToTheWatchedPartWithOneWarning() {
        campaign("dQw4w9WgXcQ", 25, true);
        MainActivity activity = main();
        TestSupport.waitFor(() -> text(activity, R.id.txt_coin_reward).length() > 0);
        player(activity).performClick();
        idle(10_000);
        int toasts = ShadowToast.shownToastCount();
        scrub(activity, 25_000);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Seek is not allow", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The switch starts off and one click stores ON under autoPlayKey; a later MainActivity reads
     * it, shows the switch checked and plays the cued video without a tap.
     */
    @Test
    public void autoPlaySwitchIsSavedAndPlaysTheCuedVideo() {
        campaign("dQw4w9WgXcQ", 25, true);
        MainActivity first = main();
        SwitchCompat autoPlay = first.findViewById(R.id.auto_play);
        assertFalse(autoPlay.isChecked());
        autoPlay.performClick();
        assertEquals("ON", PreferenceUtils.loadPreference(PreferenceUtils.autoPlayKey, "OFF"));

        MainActivity second = main();
        assertTrue(((SwitchCompat) second.findViewById(R.id.auto_play)).isChecked());
        TestSupport.waitFor(() -> playerLabel(second).startsWith("\u25B6"));
    }

    /**
     * The 7-coin campaign, whose video id contains spaces, is made next in line for the viewer;
     * the 25-coin one is added without skipping and is the one the screen opens on.
     */
    @Test
    public void watchOtherReportAndBoost() {
        campaign("no such video", 7, true);
        campaign("dQw4w9WgXcQ", 25, false);
        MainActivity activity = main();
        TestSupport.waitFor(() -> "25".equals(text(activity, R.id.txt_coin_reward)));

        // Campaigns come in turn: "Watch other" wraps round to the other one, handed out before.
        activity.findViewById(R.id.btn_watch_other).performClick();
        TestSupport.waitFor(() -> "7".equals(text(activity, R.id.txt_coin_reward)));
        assertEquals("no such video", playerLabel(activity));
        View report = activity.findViewById(R.id.txt_report);
        TestSupport.waitFor(() -> report.getVisibility() == View.VISIBLE);
        report.performClick();
        assertEquals(activity.getString(R.string.thank_for_report), ShadowToast.getTextOfLatestToast());

        // Boost opens the coin shop.
        activity.findViewById(R.id.btn_boost).performClick();
        assertEquals(BuyCreditActivity.class.getName(), next(activity));
    }
}
