/*
 * Drives the coin and VIP screens, and BillingHelper directly, against a store service registered
 * for the billing bind intent. Each test then checks toasts, logged analytics events, the stored
 * account read back through TestSupport.call, and the records the store still owns. The screens
 * must reject records signed with a throwaway RSA key. Only the direct helper test builds its
 * helper with that key's public half, so there the same signatures pass. Each test starts from a
 * 50-coin account that isn't VIP.
 */
package com.galtalin.video.increaseview.increasesub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.StandInBillingService;
import com.galtalin.video.increaseview.increasesub.data.model.Account;
import com.galtalin.video.increaseview.increasesub.ui.MainActivity;
import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;
import com.galtalin.video.increaseview.increasesub.ui.buy.BuyCreditActivity;
import com.galtalin.video.increaseview.increasesub.ui.buy.PurchaseVipActivity;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;
import com.galtalin.video.increaseview.increasesub.utils.purchase.BillingHelper;
import com.galtalin.video.increaseview.increasesub.utils.purchase.Inventory;
import com.galtalin.video.increaseview.increasesub.utils.purchase.Purchase;
import com.galtalin.video.increaseview.increasesub.utils.purchase.PurchaseResult;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Jobs 4 and 11: buying VIP and coins through in-app billing, behind the purchase signature check. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The coin test expects this toast after every one of its six clicks.
     */
    private static final String PURCHASE_ERROR = "Purchase error. Please try again later.";
    private static final String PACKAGE_01 = "boostview.buy.credit.package01";

    private Application app;
    private JsonObject account;

    /** Before the Application starts: it syncs the time with the replacement's time server. */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Background billing and backend calls run in line, so "nothing happened" is a finished answer.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Coin assertions compare totalCoins with this 50, so an unchanged 50 means nothing was
        // credited.
        account = TestSupport.newAccount(50, false);
        // Keeps the app's in-memory account in step with the stored one for the screens to read.
        PagePromotionApplication.accountInfo = new Gson().fromJson(account, Account.class);
        PagePromotionApplication.isVip = false;
        // Cleared so that event i in the coin test is the one logged by click i.
        FirebaseAnalytics.getLoggedEvents().clear();
        // Matches the developerPayload that purchaseJson writes, so every test record carries this
        // device's payload.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        // Undoes the trampoline io handler so it doesn't carry over into other test classes.
        RxJavaPlugins.reset();
    }

    private <T extends StandInBillingService> T bindStore(T store) {
        // Registers the store for exactly the action and package that startSetup binds. A test
        // that skips this gets setup response 3, as the no-service test checks.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), store);
        return store;
    }

    /** The test's own store: it opens a buy screen, whose result the test then hands back. */
    private class PayingStore extends StandInBillingService {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            // The bundle has no RESPONSE_CODE key, which BillingHelper reads as OK, so
            // launchPurchaseFlow goes on to start this intent.
            Bundle bundle = new Bundle();
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }
    }

    private static void idle() {
        // Runs queued main-thread work, which delivers onServiceConnected and the answers
        // BillingHelper posts with observeOn(mainThread).
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject storedAccount() {
        return TestSupport.call("GET", "api/uvideo-accounts/" + account.get("id").getAsString(), null);
    }

    private static String purchaseJson(String sku, String orderId, String token) {
        // The signature covers this exact text, so the tests' replace calls produce records that
        // fail the check unless they are re-signed.
        return "{\"orderId\":\"" + orderId + "\",\"packageName\":\"com.galtalin.video.increaseview.increasesub\","
                + "\"productId\":\"" + sku + "\",\"purchaseTime\":1500000000000,\"purchaseState\":0,"
                + "\"developerPayload\":\"device-1\",\"purchaseToken\":\"" + token + "\"}";
    }

    private static KeyPair throwawayKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Each call makes a new pair, so a signature from one pair will not verify under another
        // pair or under the app's own key.
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static String sign(KeyPair keys, String json) throws Exception {
        // Mirrors BillingHelper.verify: SHA1withRSA over the UTF-8 bytes, encoded as Base64 text
        // that android.util.Base64.DEFAULT decodes.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    private static int ownedCount(StandInBillingService store) throws Exception {
        // Reads only the first page, with a null continuation token, and counts the records the
        // store still owns.
        return store.getPurchases(3, "any", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
    }

    @Test
    public void buyCoinsEachPackageLogsItsEventAndEndsUnpaid() {
        bindStore(new StandInBillingService());
        BuyCreditActivity activity = Robolectric.buildActivity(BuyCreditActivity.class).setup().get();
        int[] packages = {R.id.buy1, R.id.buy2, R.id.buy3, R.id.buy4, R.id.buy5, R.id.buy6};
        for (int i = 0; i < packages.length; i++) {
            // Each click logs one event, buyPackage1 to buyPackage6, and ends in the error toast.
            activity.findViewById(packages[i]).performClick();
            idle();
            assertEquals("buyPackage" + (i + 1), FirebaseAnalytics.getLoggedEvents().get(i).first);
            assertEquals(PURCHASE_ERROR, ShadowToast.getTextOfLatestToast());
        }
        assertEquals(6, ShadowToast.shownToastCount());
        assertEquals(50, storedAccount().get("totalCoins").getAsLong());
    }

    @Test
    public void ownedPackageFailingSignatureCheckIsNeitherConsumedNorCredited() throws Exception {
        StandInBillingService store = bindStore(new StandInBillingService());
        String json = purchaseJson(PACKAGE_01, "GPA.3312-0000-0000-00001", "token-1");
        // A well-formed signature, but not by the key the app checks against.
        store.setOwned(PACKAGE_01, json, sign(throwawayKeys(), json));

        // The screen's inventory read drops the record, so it is neither consumed (one is still
        // owned) nor credited, and no toast is shown.
        Robolectric.buildActivity(BuyCreditActivity.class).setup();
        idle();

        assertEquals(1, ownedCount(store));
        assertEquals(50, storedAccount().get("totalCoins").getAsLong());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billingHelperAcceptsCorrectlySignedPurchasesOnlyAndConsumesThem() throws Exception {
        // The helper gets this pair's public key, so records signed with keys pass its check here,
        // unlike in the screen tests.
        KeyPair keys = throwawayKeys();
        StandInBillingService store = bindStore(new PayingStore());
        String signed = purchaseJson(PACKAGE_01, "GPA.3300-1", "token-1");
        store.setOwned(PACKAGE_01, signed, sign(keys, signed));
        BillingHelper helper = new BillingHelper(app, Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        // Answers from every callback land here in order: 0 is setup, 1 the first inventory, 2 the
        // consume, 3 and 4 the second query, and 5 to 8 the two purchase rounds.
        List<Object> answers = new ArrayList<>();
        helper.startSetup(answers::add);
        idle();
        assertTrue(((PurchaseResult) answers.get(0)).isSuccess());

        // Owned items: the signed one is read and consumed, so the store no longer holds it.
        helper.queryInventoryAsync((result, inventory) -> answers.add(inventory));
        idle();
        Purchase owned = ((Inventory) answers.get(1)).getPurchase(PACKAGE_01);
        assertEquals("GPA.3300-1", owned.getOrderId());
        helper.consumeAsync(owned, (purchase, result) -> answers.add(result));
        idle();
        assertTrue(((PurchaseResult) answers.get(2)).isSuccess());
        // Consuming through the helper removed the record from the store.
        assertEquals(0, ownedCount(store));

        // An owned item whose data was changed after signing is left out and the query fails.
        store.setOwned("boostview.buy.credit.package06", signed.replace(PACKAGE_01, "boostview.buy.credit.package06"), sign(keys, signed));
        helper.queryInventoryAsync((result, inventory) -> {
            answers.add(result);
            answers.add(inventory);
        });
        idle();
        assertTrue(((PurchaseResult) answers.get(3)).isFailure());
        assertNull(((Inventory) answers.get(4)).getPurchase("boostview.buy.credit.package06"));

        // The buy screen's result: the signed purchase is handed over, a tampered one is not.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the order id changes, and the signature passed below is always over signed, so this
        // round must fail the check.
        String tampered = signed.replace("GPA.3300-1", "GPA.3300-2");
        for (String data : new String[]{signed, tampered}) {
            // Reusing the same request code each round works because handleActivityResult clears
            // the pending listener after answering.
            helper.launchPurchaseFlow(host, PACKAGE_01, 10001, (result, purchase) -> {
                answers.add(result);
                answers.add(purchase);
            }, "");
            // An int RESPONSE_CODE of 0, read through Number by responseCode, together with
            // RESULT_OK lets both rounds reach the signature check.
            Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", sign(keys, signed));
            // Returns true because 10001 matches the request code that launchPurchaseFlow just
            // stored.
            assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, paid));
        }
        // Round one succeeds and hands over the purchase; round two fails and hands over a null
        // purchase.
        assertTrue(((PurchaseResult) answers.get(5)).isSuccess());
        assertEquals(PACKAGE_01, ((Purchase) answers.get(6)).getSku());
        assertTrue(((PurchaseResult) answers.get(7)).isFailure());
        assertNull(answers.get(8));
    }

    @Test
    public void withoutStoreServiceBillingIsUnavailableAndBuyingFails() {
        List<PurchaseResult> answers = new ArrayList<>();
        // No store is registered, so setup answers 3, RESULT_BILLING_UNAVAILABLE, and the key is
        // never used.
        new BillingHelper(app, "key").startSetup(answers::add);
        idle();
        assertEquals(3, answers.get(0).getResponse());

        BuyCreditActivity activity = Robolectric.buildActivity(BuyCreditActivity.class).setup().get();
        activity.findViewById(R.id.buy1).performClick();
        // Checked without idling, so the error toast is already showing when the click returns.
        assertEquals(PURCHASE_ERROR, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipFromWelcomeEndsUnpaidAndLeavingOpensMain() {
        bindStore(new StandInBillingService());
        // Opened as if from the main screen, so closing must start MainActivity and finish.
        Intent intent = new Intent(app, PurchaseVipActivity.class).putExtra(AppUtils.purchaseVipActivityAction, AppUtils.mainScreen);
        PurchaseVipActivity activity = Robolectric.buildActivity(PurchaseVipActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_purchase_vip_buy).performClick();
        idle();
        assertEquals(activity.getString(R.string.buy_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(storedAccount().get("vipAccount").getAsBoolean());
        assertFalse(PagePromotionApplication.isVip);

        activity.findViewById(R.id.btn_purchase_vip_close).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidVipFailingSignatureCheckIsNotCredited() throws Exception {
        StandInBillingService store = bindStore(new PayingStore());
        PurchaseVipActivity activity = Robolectric.buildActivity(PurchaseVipActivity.class).setup().get();
        activity.findViewById(R.id.btn_purchase_vip_buy).performClick();
        // The request code comes from the intent sender the screen started, so the result below is
        // routed as that screen's own purchase.
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;

        // The store reports it paid, with this device's payload, but signed by another key.
        String json = purchaseJson("boostview.buy.vip.month", "GPA.3300-9", "token-9");
        String signature = sign(throwawayKeys(), json);
        store.setOwned("boostview.buy.vip.month", json, signature);
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature);
        // Delivers the paid result to the screen as the store's buy screen would return it.
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, paid);
        idle();

        assertEquals(activity.getString(R.string.buy_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(storedAccount().get("vipAccount").getAsBoolean());
        assertFalse(PagePromotionApplication.isVip);
        // One record still owned shows the screen didn't consume the rejected record; the screen
        // also stays open.
        assertEquals(1, ownedCount(store));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingVipOpenedElsewhereReturnsToOpener() {
        // For each of these openers, including none, leaving starts nothing and only finishes the
        // screen.
        for (String opener : new String[]{AppUtils.mainBackScreen, AppUtils.campaignScreen, null}) {
            Intent intent = new Intent(app, PurchaseVipActivity.class).putExtra(AppUtils.purchaseVipActivityAction, opener);
            PurchaseVipActivity activity = Robolectric.buildActivity(PurchaseVipActivity.class, intent).setup().get();
            activity.onBackPressed();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(activity.isFinishing());
        }
    }
}
