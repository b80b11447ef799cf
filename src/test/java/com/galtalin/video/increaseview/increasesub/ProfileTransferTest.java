/*
 * Robolectric tests for MainActivity's profile tab, TransferFragment's coin-to-money transfer and
 * FAQActivity, with accounts and orders created on the test server through TestSupport.call.
 * signIn posts an account with a random email, so no two tests share one, and copies the answer
 * into PagePromotionApplication's static accountInfo and isVip, which the screens read. setUp
 * fixes the minimum transfer at 40,000 coins and the rate at 4,000 coins per dollar; every
 * expected amount follows from that, e.g. 50,000 coins are 12.50$. transferScreen hosts the
 * fragment in a bare FragmentActivity. transfer fills both fields, clicks the button and drains
 * the main looper, so toasts and dialogs exist before the checks.
 */
package com.galtalin.video.increaseview.increasesub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtalin.video.increaseview.increasesub.data.model.Account;
import com.galtalin.video.increaseview.increasesub.ui.MainActivity;
import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;
import com.galtalin.video.increaseview.increasesub.ui.buy.PurchaseVipActivity;
import com.galtalin.video.increaseview.increasesub.ui.faq.FAQActivity;
import com.galtalin.video.increaseview.increasesub.ui.transfer.TransferFragment;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;
import com.bumptech.glide.request.Request;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/** Jobs 12-14: the profile tab, transferring coins into money and the FAQ screen, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTransferTest {
    /**
     * The address that both the update item and the share items are expected to carry.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.galtalin.video.increaseview.increasesub";

    /** Before the Application starts: it syncs the time with the replacement's time server. */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        PagePromotionApplication.accountInfo = null;
        PagePromotionApplication.isVip = false;
        // Static settings the transfer checks and the dollar amounts read; they are reset so each
        // test starts from the same figures.
        PagePromotionApplication.minTransferCoins = 40000;
        PagePromotionApplication.exchangeRate = 4000;
    }

    /** Creates the account on the server and makes it the signed-in account, as the start does. */
    private static JsonObject signIn(long coins, boolean vip, String extra) {
        // extra is spliced inside the JSON object, so it must begin with a comma, e.g.
        // ",\"balance\":12.5"; an empty string adds nothing.
        JsonObject json = TestSupport.call("POST", "api/uvideo-accounts", "{\"emailAddress\":\"user-" + UUID.randomUUID()
                + "@mail.example\",\"name\":\"Ann Lee\",\"photo\":\"https://photos.example/u.png\",\"totalCoins\":" + coins
                + ",\"vipAccount\":" + vip + extra + "}");
        // The server's answer, including its generated id, becomes the signed-in account.
        PagePromotionApplication.accountInfo = new Gson().fromJson(json, Account.class);
        PagePromotionApplication.isVip = vip;
        return json;
    }

    private static View transferScreen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TransferFragment()).commitNow();
        // findViewById on the content container then reaches the fragment's views.
        return activity.findViewById(android.R.id.content);
    }

    private static String text(View root, int id) {
        // EditText is a TextView too, so this also reads the transfer fields.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void transfer(View root, String coins, String email) {
        ((EditText) root.findViewById(R.id.edCoinsTransfer)).setText(coins);
        ((EditText) root.findViewById(R.id.edEmailTransfer)).setText(email);
        root.findViewById(R.id.btnTransfer).performClick();
        // Toasts and confirm dialogs the click leads to appear only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileTabShowsAccountAndOpensTransferLinksAndShares() {
        // The extra fields give 12.5 balance, 1,500 total actions and 7 actions today.
        JsonObject account = signIn(50000, true, ",\"balance\":12.5,\"totalAction\":1500,\"totalActionToday\":7");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(R.id.fragment_container);

        assertEquals("Ann Lee", text(root, R.id.txt_full_name));
        assertEquals(account.get("emailAddress").getAsString(), text(root, R.id.txt_email));
        // Glide keeps its Request as the view's tag, so a Request tag shows an image load was
        // started for the icon.
        assertTrue(root.findViewById(R.id.author_icon).getTag() instanceof Request);
        // Coins are grouped with commas; the balance is shown with two decimals.
        assertEquals("50,000 coins = 12.50$", text(root, R.id.txt_current_coin));
        // 50,000 shows as "50.00K" and 1,500 as "1.50K"; 7 is under a thousand and stays as it is.
        assertEquals("50.00K", text(root, R.id.txtYourCoin));
        assertEquals("12.50$", text(root, R.id.txtBalance));
        assertEquals("1.50K", text(root, R.id.txtTotalAction));
        assertEquals("7", text(root, R.id.txtTotalActionToday));
        // The VIP row is visible because the account was created as VIP.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_vip_account).getVisibility());

        root.findViewById(R.id.item_check_update).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own intent.
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(STORE_LINK, update.getDataString());
        root.findViewById(R.id.item_web).performClick();
        assertEquals("https://app-site.example", shadowOf(activity).getNextStartedActivity().getDataString());
        // Each of the three share items opens a chooser wrapping an ACTION_SEND that carries the
        // store link.
        for (int id : new int[]{R.id.item_facebook, R.id.item_twitter, R.id.item_google_plus}) {
            root.findViewById(id).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        }

        root.findViewById(R.id.btnTransfer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On the profile tab, the transfer button swaps TransferFragment into the main container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TransferFragment);
    }

    @Test
    public void vipTransferCreatesOrderReloadsNewestFirstAndClearsFields() {
        String id = signIn(200000, true, "").get("id").getAsString();
        // Two orders are created directly on the server before the screen opens.
        TestSupport.call("POST", "api/uvideo-orders", "{\"accountId\":\"" + id + "\",\"totalTransferCoins\":40000}");
        TestSupport.call("POST", "api/uvideo-orders", "{\"accountId\":\"" + id + "\",\"totalTransferCoins\":50000}");
        View root = transferScreen();
        RecyclerView list = root.findViewById(R.id.rvTransfers);
        // The order list loads asynchronously, so the test waits for both rows.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        assertEquals(View.VISIBLE, root.findViewById(R.id.groupTransfer).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.groupGetPremium).getVisibility());
        // Newest first: the 50,000 order heads the list, and 50,000 / 4,000 = 12.50$.
        assertEquals("50,000 coins", text(list.getChildAt(0), R.id.coinsTransfer));
        assertEquals("12.50$", text(list.getChildAt(0), R.id.amountReceived));
        assertEquals("Pending", text(list.getChildAt(0), R.id.orderStatus));
        assertEquals("40,000 coins", text(list.getChildAt(1), R.id.coinsTransfer));

        transfer(root, "60000", "paypal@mail.example");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmed 60,000 order must reload into the top row.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3 && "60,000 coins".equals(text(list.getChildAt(0), R.id.coinsTransfer)));

        long createdAt = TestSupport.call("GET", "api/uvideo-orders?accountId=" + id, null).getAsJsonArray("content")
                .get(0).getAsJsonObject().get("createdAt").getAsLong();
        // createdAt is in seconds, hence × 1000 for Date. The row is expected in this pattern, in
        // the default time zone.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(createdAt * 1000L)), text(list.getChildAt(0), R.id.orderCreatedAt));
        // 60,000 / 4,000 = 15.00$.
        assertEquals("15.00$", text(list.getChildAt(0), R.id.amountReceived));
        assertEquals("", text(root, R.id.edCoinsTransfer));
        assertEquals("", text(root, R.id.edEmailTransfer));
        assertEquals("Your order was successfully created", ShadowToast.getTextOfLatestToast());
        // 200,000 − 40,000 − 50,000 − 60,000 leaves 50,000 coins on the server.
        assertEquals(50000, TestSupport.call("GET", "api/uvideo-accounts/" + id, null).get("totalCoins").getAsLong());
    }

    @Test
    public void orderAnsweredAfterTheScreenIsLeftTouchesNothing() throws Exception {
        String id = signIn(100000, true, "").get("id").getAsString();
        View root = transferScreen();
        EditText coins = root.findViewById(R.id.edCoinsTransfer);
        transfer(root, "40000", "paypal@mail.example");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only one task runs, so the order is sent but its answer is not handled while the
        // fragment is still attached.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the dialog hands the click on through the main thread
        // Polls up to 500 × 20 ms, about 10 s, until the server has stored the order.
        for (int i = 0; i < 500 && TestSupport.call("GET", "api/uvideo-orders?accountId=" + id, null).get("totalElements").getAsInt() == 0; i++) {
            Thread.sleep(20);
        }
        FragmentManager fragments = ((FragmentActivity) root.getContext()).getSupportFragmentManager();
        // The fragment is removed before its order's answer is delivered.
        fragments.beginTransaction().remove(fragments.findFragmentById(android.R.id.content)).commitNow();
        Thread.sleep(500); // the answer reaches the main thread's queue
        shadowOf(Looper.getMainLooper()).idle();
        // The field still holds "40000": the late answer did not clear it, as a handled success
        // does in the test above.
        assertEquals("40000", coins.getText().toString());
    }

    @Test
    public void nonVipSeesPremiumPromptThatOpensVipPurchase() {
        signIn(100000, false, "");
        View root = transferScreen();
        assertEquals(View.VISIBLE, root.findViewById(R.id.groupGetPremium).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.groupTransfer).getVisibility());

        root.findViewById(R.id.btnGetPremium).performClick();
        Intent next = shadowOf((FragmentActivity) root.getContext()).getNextStartedActivity();
        assertEquals(PurchaseVipActivity.class.getName(), next.getComponent().getClassName());
        // The purchase screen is told it was opened from the campaign screen.
        assertEquals(AppUtils.campaignScreen, next.getStringExtra(AppUtils.purchaseVipActivityAction));
    }

    @Test
    public void transferChecksRunInOrderAndConfirmedOrderRejectedByServerShowsError() {
        String id = signIn(50000, true, "").get("id").getAsString();
        // the server's coins drop to 10,000 while the signed-in account still says 50,000
        TestSupport.call("POST", "api/uvideo-orders", "{\"accountId\":\"" + id + "\",\"totalTransferCoins\":40000}");
        View root = transferScreen();

        // The checks run in this order: no coins; fewer than 40,000; more than the 50,000 the
        // signed-in account holds; no email. Each attempt shows its own toast.
        transfer(root, "", "");
        assertEquals("Please enter coins to convert into money", ShadowToast.getTextOfLatestToast());
        transfer(root, "39999", "");
        assertEquals("Please enter not be less than 40,000 coins", ShadowToast.getTextOfLatestToast());
        transfer(root, "50001", "");
        assertEquals("Please enter not be greater than your current coins", ShadowToast.getTextOfLatestToast());
        transfer(root, "50000", "");
        assertEquals("Please enter PayPal account email", ShadowToast.getTextOfLatestToast());
        // None of the failed checks opened a confirm dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        transfer(root, "40000", "paypal@mail.example");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling closes the dialog and leaves the fields as entered.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertEquals("40000", text(root, R.id.edCoinsTransfer));

        transfer(root, "40000", "paypal@mail.example");
        // Confirming sends the order, but the server holds only 10,000 coins and rejects it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "Your order cannot create".equals(ShadowToast.getTextOfLatestToast()));
        // The fields are cleared even after the rejection.
        assertEquals("", text(root, R.id.edCoinsTransfer));
        assertEquals("", text(root, R.id.edEmailTransfer));
        // Only the order created in setup exists on the server.
        assertEquals(1, TestSupport.call("GET", "api/uvideo-orders?accountId=" + id, null).get("totalElements").getAsInt());
    }

    @Test
    public void faqShowsItsScreenAndBackImageClosesIt() {
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.faq_q1), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view shows the first question's text.
        assertEquals(1, found.size());
        assertEquals(activity.getString(R.string.faq), activity.getSupportActionBar().getTitle().toString());

        activity.findViewById(R.id.toolbar_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
