/*
 * Drives the campaign screens under Robolectric against a server reached through TestSupport: the
 * campaign tab of MainActivity, CampaignDetailActivity and AddCampaignActivity. Each test seeds
 * accounts and campaigns with TestSupport.call, acts on the views, and then checks both the screen
 * and the server's records, such as the owner's coin total after a create. The helpers share the
 * signed-in account through the static PagePromotionApplication.accountInfo, so setUp clears it
 * and the server date before each test. Asynchronous results are awaited with TestSupport.waitFor,
 * while dialogs, pickers and screen switches are flushed by idling the main looper.
 */
package com.galtalin.video.increaseview.increasesub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtalin.video.increaseview.increasesub.data.model.Account;
import com.galtalin.video.increaseview.increasesub.ui.MainActivity;
import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;
import com.galtalin.video.increaseview.increasesub.ui.campaign.AddCampaignActivity;
import com.galtalin.video.increaseview.increasesub.ui.campaign.CampaignDetailActivity;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;
import com.galtalin.video.increaseview.increasesub.utils.PreferenceUtils;
import com.galtalin.video.increaseview.increasesub.utils.ServerClock;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8-10: my campaigns, campaign detail and creating a campaign, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    /** Before the Application starts: it syncs the time with the replacement's time server. */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        // These are statics that outlive a single test, so each test starts signed out, not VIP
        // and with no server date; tests that need an account call signIn, and the detail test
        // sets the date itself.
        PagePromotionApplication.accountInfo = null;
        PagePromotionApplication.isVip = false;
        ServerClock.getInstance().setServerDate(null);
    }

    /** A new server account, made the signed-in one; the app's cached copy says it has cachedCoins. */
    private static String signIn(long coins, long cachedCoins) {
        // The server keeps coins while the app's copy holds cachedCoins; they differ only where a
        // test checks that the app rereads the server total, as in the last test with 100 on the
        // server against 100,000 cached.
        JsonObject account = TestSupport.newAccount(coins, false);
        account.addProperty("totalCoins", cachedCoins);
        PagePromotionApplication.accountInfo = new Gson().fromJson(account, Account.class);
        return account.get("id").getAsString();
    }

    /**
     * Posts a campaign of the given type at 2 coins per action; extra is raw JSON spliced in
     * before the closing brace, so it must be empty or begin with a comma.
     */
    private static JsonObject newCampaign(String ownId, String type, long total, String extra) {
        return TestSupport.call("POST", "api/uvideo-campaigns", "{\"ownId\":\"" + ownId + "\",\"videoId\":\"demoVid0001\","
                + "\"title\":\"Solar panels\",\"type\":\"" + type + "\",\"costPerAction\":2,\"totalAction\":" + total + extra + "}");
    }

    /**
     * Reads the coin total from the server, not from the app's cached account, so checks see what
     * was really spent.
     */
    private static long coins(String accountId) {
        return TestSupport.call("GET", "api/uvideo-accounts/" + accountId, null).get("totalCoins").getAsLong();
    }

    /**
     * Returns the owner's campaigns of every type from the server's content array; the tab lists
     * only View ones, so this count can exceed the row count (two here against one row after the
     * first test's delete).
     */
    private static JsonArray campaignsOf(String ownId) {
        return TestSupport.call("GET", "api/uvideo-campaigns?ownId=" + ownId, null).getAsJsonArray("content");
    }

    /**
     * Returns the item view bound to a position. Instead of idling for a frame, each wait step
     * measures the list at an exact 1080x1920 and lays it out until a holder exists for that
     * position; the scroll first brings an off-screen position into range.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        int width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        TestSupport.waitFor(() -> {
            list.measure(width, height); // lays out now: a frame would move the clock (ServerClock)
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Takes either an Activity or a View as the root and assumes the id names a TextView.
     */
    private static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Runs the tasks already due on the main looper without advancing its clock, which lets a
     * click's dialog or screen switch complete.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a picker, selects the index and returns the label it showed there. */
    private static String pick(Activity activity, int button, int index) {
        activity.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.number_picker);
        picker.setValue(index);
        dialog.findViewById(R.id.btnSelect).performClick();
        // The index is a picker value, not an array offset: the label is read at index minus the
        // minimum, so with a minimum of 1, index 20 reads entry 19.
        return picker.getDisplayedValues()[index - picker.getMinValue()];
    }

    /** Taps a row's delete image and confirms. */
    private static void confirmDelete(RecyclerView list, int position) {
        // Confirms through the latest dialog, so the delete tap must be what opened it.
        row(list, position).findViewById(R.id.img_delete_campaign).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The add-campaign screen moved on to the link form (nothing picked). */
    private static AddCampaignActivity openLinkForm() {
        // Pressing next with no video chosen still moves on to the link form, and idle lets that
        // switch finish before the caller types a link.
        AddCampaignActivity activity = Robolectric.buildActivity(AddCampaignActivity.class).setup().get();
        activity.findViewById(R.id.rl_next).performClick();
        idle();
        return activity;
    }

    private static void addLink(AddCampaignActivity activity, String link) {
        ((EditText) activity.findViewById(R.id.edit_text_youtube_url)).setText(link);
        // The add button parses the link; idle lets its toast or history update land before the
        // caller checks them.
        activity.findViewById(R.id.rl_add).performClick();
        idle();
    }

    /**
     * Three campaigns are seeded but the tab lists two, the View ones, newest first: row 0 is the
     * 20-view campaign and row 1 the 50-view one. Deleting row 0 leaves the server with two, the
     * 50-view View and the Subscription. A campaign whose creTime is text and whose lastTime is a
     * bare number makes the owner's list unreadable, so the reload ends at the empty layout.
     */
    @Test
    public void campaignTabListsViewCampaignsOpensDetailDeletesAfterConfirmAndShowsEmptyOnError() {
        String owner = signIn(1000, 1000);
        JsonObject kept = newCampaign(owner, "View", 50, "");
        newCampaign(owner, "Subscription", 10, "");
        JsonObject deleted = newCampaign(owner, "View", 20, "");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_campaign);
        idle();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.no_campaign_layout).getVisibility());
        assertEquals("0/20 views", text(row(list, 0), R.id.txt_status_count));
        assertEquals("0/50 views", text(row(list, 1), R.id.txt_status_count));
        assertEquals("Running", text(row(list, 1), R.id.txt_status));

        row(list, 1).findViewById(R.id.itemCampaign).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CampaignDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the bare campaign id under campaignPathExtra.
        assertEquals(kept.get("id").getAsString(), detail.getStringExtra(AppUtils.campaignPathExtra));

        confirmDelete(list, 0);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Your campaign was successfully deleted!", ShadowToast.getTextOfLatestToast());
        String deletedPath = "api/uvideo-campaigns/" + deleted.get("id").getAsString();
        // The app's delete runs asynchronously, so the server is polled until the deleted
        // campaign's GET returns an error before counting.
        TestSupport.waitFor(() -> TestSupport.call("GET", deletedPath, null).has("error"));
        assertEquals(2, campaignsOf(owner).size());

        newCampaign(owner, "View", 50, ",\"creTime\":\"yesterday\",\"lastTime\":1"); // a list the app can't read
        // Pausing and resuming the activity makes the tab fetch its list again.
        controller.pause().resume();
        TestSupport.waitFor(() -> activity.findViewById(R.id.no_campaign_layout).getVisibility() == View.VISIBLE);
    }

    /**
     * A campaign removed on the server behind the app's back makes the app's delete fail with a
     * toast and keeps its row; only a reload drops it and shows the empty layout. Deleting the
     * last row from within the app also shows that layout, and the server is left with none.
     */
    @Test
    public void failedDeleteKeepsTheRowAndAnEmptyListShowsTheEmptyLayout() {
        String owner = signIn(1000, 1000);
        String gone = newCampaign(owner, "View", 50, "").get("id").getAsString();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_campaign);
        idle();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        View empty = activity.findViewById(R.id.no_campaign_layout);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && empty.getVisibility() == View.GONE);

        TestSupport.call("DELETE", "api/uvideo-campaigns/" + gone, null); // deleted elsewhere: the app's delete fails
        confirmDelete(list, 0);
        TestSupport.waitFor(() -> "Could not delete campaign!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getItemCount());

        controller.pause().resume(); // the reload finds none
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0 && empty.getVisibility() == View.VISIBLE);

        newCampaign(owner, "View", 20, "");
        controller.pause().resume();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 && empty.getVisibility() == View.GONE);
        confirmDelete(list, 0); // the last row deleted in the app
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, campaignsOf(owner).size());
    }

    /**
     * The owner is not signed in; the screen needs only the id in the intent. The server date is
     * fixed at now, in epoch seconds times 1000, and four viewers watched 86400, 3600, 60 and 59
     * seconds before it. The header shows 4/5 views and progress 4 × 100 / 5 = 80, with the finish
     * time at the latest watch, now − 59. Viewer rows run newest first: 59 reads in seconds, 60 as
     * 1 minutes, 3600 as 1 hours, and a full day falls back to the date format.
     */
    @Test
    public void campaignDetailShowsHeaderAndViewersAgoByServerClock() {
        String owner = TestSupport.newAccount(1000, false).get("id").getAsString();
        long now = 1_700_000_000L;
        JsonObject campaign = newCampaign(owner, "View", 5, ",\"creTime\":" + (now - 90000));
        String id = campaign.get("id").getAsString();
        for (long ago : new long[]{86400, 3600, 60, 59}) {
            String viewer = TestSupport.newAccount(0, false).get("id").getAsString();
            TestSupport.call("PUT", "api/uvideo-accounts/" + viewer + "/update/credit",
                    "{\"campaignId\":\"" + id + "\",\"watchedAt\":" + (now - ago) + "}");
        }
        ServerClock.getInstance().setServerDate(new Date(now * 1000L));

        CampaignDetailActivity activity = Robolectric.buildActivity(CampaignDetailActivity.class,
                new Intent().putExtra(AppUtils.campaignPathExtra, id)).setup().get();
        RecyclerView list = activity.findViewById(R.id.campaign_detail_recycler_view);
        // The list holds a header row plus one row per viewer, and the header's text fills in only
        // after the campaign loads, so the wait checks both.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5 && !text(row(list, 0), R.id.txt_people_viewed_title).isEmpty()
                && "Solar panels".equals(text(row(list, 0), R.id.txtVideoTitle)));

        View header = row(list, 0);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm MM/dd/yyyy");
        assertEquals(format.format(new Date((now - 90000) * 1000L)), text(header, R.id.create_timestamp));
        assertEquals(format.format(new Date((now - 59) * 1000L)), text(header, R.id.finish_timestamp));
        assertEquals("Running", text(header, R.id.finished_time_textview));
        assertEquals("4/5 views", text(header, R.id.txtStatusProgress));
        assertEquals(80, ((ProgressBar) header.findViewById(R.id.campaign_progress)).getProgress());
        assertEquals(R.drawable.ic_in_progress,
                shadowOf(((ImageView) header.findViewById(R.id.imageViewStatus)).getDrawable()).getCreatedFromResId());
        assertEquals("Test User", text(row(list, 1), R.id.txtUserName));
        assertEquals("59 seconds ago", text(row(list, 1), R.id.txtUserTimeStamp));
        assertEquals("1 minutes ago", text(row(list, 2), R.id.txtUserTimeStamp));
        assertEquals("1 hours ago", text(row(list, 3), R.id.txtUserTimeStamp));
        assertEquals(format.format(new Date((now - 86400) * 1000L)), text(row(list, 4), R.id.txtUserTimeStamp));

        // The server clock follows the looper's clock: idling 5 simulated seconds moves
        // getCurrentDate by exactly 5000 ms.
        Date kept = ServerClock.getInstance().getCurrentDate();
        long at = kept.getTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(at + 5000, ServerClock.getInstance().getCurrentDate().getTime());
        assertEquals(at, kept.getTime()); // a date once read stays as it was
    }

    /**
     * With 5000 coins, searching for bread narrows five videos to one, whose title and then link
     * fill in. Views index 20 and time index 1 are stored as 1000 actions, 4 coins each and 45
     * seconds, so the total is 1000 × 4 = 4,000 and the server keeps 5000 − 4000 = 1000. After
     * create the app starts MainActivity, finishes and has closed its progress dialog.
     */
    @Test
    public void searchPickAndCreateCampaignSpendsTheCostOnServer() {
        String owner = signIn(5000, 5000);
        AddCampaignActivity activity = Robolectric.buildActivity(AddCampaignActivity.class).setup().get();
        RecyclerView videos = activity.findViewById(R.id.recyclerVideo);
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == 5);
        ((EditText) activity.findViewById(R.id.edt_search)).setText("bread");
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == 1);
        row(videos, 0).performClick();
        assertEquals("Home made bread in one hour", text(activity, R.id.edt_video_id));

        activity.findViewById(R.id.rl_next).performClick();
        idle();
        assertEquals("https://youtu.be/demoVid0005", text(activity, R.id.edit_text_youtube_url));
        activity.findViewById(R.id.rl_add).performClick();
        idle();
        pick(activity, R.id.btn_number_view, 20);
        pick(activity, R.id.btn_time_required, 1);
        assertEquals("4,000", text(activity, R.id.txt_total_cost));

        activity.findViewById(R.id.rl_create).performClick();
        // Create completes asynchronously; the wait peeks rather than pops so the started intent
        // can still be read below.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1000, coins(owner));
        JsonObject c = campaignsOf(owner).get(0).getAsJsonObject();
        assertEquals("demoVid0005|Home made bread in one hour|1000|4|45", c.get("videoId").getAsString() + "|"
                + c.get("title").getAsString() + "|" + c.get("totalAction") + "|" + c.get("costPerAction") + "|" + c.get("timeR"));
    }

    /**
     * Each of the 20 labels must match the text shown once it is picked; the views text is grouped
     * with commas, so they are stripped first. Time is left at index 20 by the loop, and views
     * index 5 then costs 12,000; moving time to index 1, the 4-per-view level from the create
     * test, costs 800, so index 5 is 200 views and index 20 costs 60 per view.
     */
    @Test
    public void pickerLabelsAreTheValuesAndCostIsViewsTimesTenSecondUnits() {
        signIn(0, 0);
        AddCampaignActivity activity = openLinkForm();
        addLink(activity, "https://youtu.be/abcDEF12345");
        for (int i = 1; i <= 20; i++) {
            assertEquals(pick(activity, R.id.btn_number_view, i), text(activity, R.id.txt_number_view).replace(",", ""));
            assertEquals(pick(activity, R.id.btn_time_required, i), text(activity, R.id.txt_time_required));
        }
        pick(activity, R.id.btn_number_view, 5);
        assertEquals("12,000", text(activity, R.id.txt_total_cost));
        pick(activity, R.id.btn_time_required, 1);
        assertEquals("800", text(activity, R.id.txt_total_cost));
    }

    @Test
    public void linksParseToIdsAndRecentHistoryIsKeptAndCleared() {
        // History is a single preference string of ids joined by ~, newest first, seeded here with
        // one old id. A short link with no id and the bare youtube.com/watch?v= form are both
        // rejected with the wrong-link toast and leave history as it was; a watch URL with v among
        // other parameters and a short link with a query both yield the id, which is prepended.
        PreferenceUtils.savePreference(PreferenceUtils.recentVideoListKey, "oldVideo001");
        AddCampaignActivity activity = openLinkForm();
        addLink(activity, "https://youtu.be/");
        assertEquals("Wrong link", ShadowToast.getTextOfLatestToast());
        addLink(activity, "youtube.com/watch?v=abcDEF12345");
        assertEquals(activity.getString(R.string.wrong_link), ShadowToast.getTextOfLatestToast());
        assertEquals("oldVideo001", PreferenceUtils.loadPreference(PreferenceUtils.recentVideoListKey, ""));

        addLink(activity, "https://www.youtube.com/watch?feature=share&v=abcDEF12345&t=5");
        assertEquals("abcDEF12345~oldVideo001", PreferenceUtils.loadPreference(PreferenceUtils.recentVideoListKey, ""));
        // Back leaves the added video so the link form takes another link.
        activity.findViewById(R.id.img_back).performClick();
        idle();
        addLink(activity, "https://youtu.be/xyzXYZ98765?si=shared");
        assertEquals("xyzXYZ98765~abcDEF12345~oldVideo001", PreferenceUtils.loadPreference(PreferenceUtils.recentVideoListKey, ""));

        activity.findViewById(R.id.img_back).performClick();
        idle();
        GridView recent = activity.findViewById(R.id.gridview_recent_video);
        assertEquals(3, recent.getAdapter().getCount());
        // Clearing stores an empty string rather than removing the key, as the load with default x
        // shows; it also hides the button and empties the grid.
        activity.findViewById(R.id.btn_clear_history).performClick();
        assertEquals("", PreferenceUtils.loadPreference(PreferenceUtils.recentVideoListKey, "x"));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_clear_history).getVisibility());
        assertEquals(0, recent.getAdapter().getCount());
    }

    /**
     * The server has 100 coins while the app's copy claims 100,000. A link with a malformed id
     * passes add, but create refuses it as not playable. With a valid id, create first rereads the
     * server's coins, lowering the cached total to 100, and refuses for lack of credit without
     * making a campaign. After buying 400 the server has 500; create then succeeds and leaves 200,
     * so the default picks cost 300.
     */
    @Test
    public void createNeedsAReadyPlayerAndTheServersCoinsAndSavesTheParsedId() {
        String owner = signIn(100, 100_000);
        AddCampaignActivity activity = openLinkForm();
        addLink(activity, "https://youtu.be/not-an-id");
        activity.findViewById(R.id.rl_create).performClick();
        idle();
        assertEquals(activity.getString(R.string.video_not_playable), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.img_back).performClick();
        idle();
        addLink(activity, "https://www.youtube.com/watch?v=abcDEF12345");
        activity.findViewById(R.id.rl_create).performClick();
        TestSupport.waitFor(() -> PagePromotionApplication.accountInfo.getTotalCoins() == 100L);
        assertEquals("Your account does not have enough credit to create a campaign!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, campaignsOf(owner).size());

        TestSupport.call("PUT", "api/uvideo-accounts/" + owner + "/buy/credit", "{\"totalCoins\":400}");
        activity.findViewById(R.id.rl_create).performClick();
        TestSupport.waitFor(() -> campaignsOf(owner).size() == 1);
        assertEquals("abcDEF12345", campaignsOf(owner).get(0).getAsJsonObject().get("videoId").getAsString());
        assertEquals(200, coins(owner));
    }
}
