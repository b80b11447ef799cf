/*
 * Robolectric tests for the start flow: FirstActivity choosing between sign-in and welcome,
 * FirstLoginActivity creating an account from a Google sign-in result, and WelcomeActivity showing
 * totals and routing by VIP state. setUp clears the static account and VIP flag, and calls clear()
 * on zzp's instance for the application, undoing what the welcome-route test stores there through
 * zzc. googleAccount builds a GoogleSignInAccount from JSON, which tests either store or return as
 * an activity result. The screens talk to the test server asynchronously, so tests wait with
 * TestSupport.waitFor before reading the started activity.
 */
package com.galtalin.video.increaseview.increasesub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.galtalin.video.increaseview.increasesub.ui.MainActivity;
import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;
import com.galtalin.video.increaseview.increasesub.ui.buy.PurchaseVipActivity;
import com.galtalin.video.increaseview.increasesub.ui.login.FirstLoginActivity;
import com.galtalin.video.increaseview.increasesub.ui.splash.FirstActivity;
import com.galtalin.video.increaseview.increasesub.ui.welcome.WelcomeActivity;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: the start, sign in and the welcome screen, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartSignInWelcomeTest {

    /** Before the Application starts: it syncs the time with the replacement's time server. */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        PagePromotionApplication.accountInfo = null;
        PagePromotionApplication.isVip = false;
        zzp.zzd(RuntimeEnvironment.getApplication()).clear();
    }

    static GoogleSignInAccount googleAccount(String email) throws Exception {
        // The expiration time is in seconds, one hour past now, so the built account has not
        // expired.
        return GoogleSignInAccount.zaa("{\"id\":\"g1\",\"tokenId\":\"token\",\"email\":\"" + email + "\","
                + "\"displayName\":\"Test User\",\"photoUrl\":\"https://photos.example/u.png\","
                + "\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\","
                + "\"obfuscatedIdentifier\":\"o1\",\"grantedScopes\":[\"email\"]}");
    }

    private static String nextActivity(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when no activity was started, instead of failing on getComponent.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherWithoutGoogleAccountOpensLogin() {
        // Robolectric created the app's own Application class, so its start-up work has run.
        assertTrue(RuntimeEnvironment.getApplication() instanceof PagePromotionApplication);
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Nothing is stored, so the launcher goes straight to the login screen.
        assertEquals(FirstLoginActivity.class.getName(), nextActivity(activity));
        // The start set ServerClock from the replacement's time server.
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("UVideo").stream().anyMatch(l -> l.msg.startsWith("return time: ")));
    }

    @Test
    public void launcherWithKnownAccountOpensWelcomeWithAccountSet() throws Exception {
        // A VIP account on the server, with 300 coins.
        JsonObject account = TestSupport.newAccount(300, true);
        String email = account.get("emailAddress").getAsString();
        // The stored Google account uses the same email, so the launcher finds the server account.
        zzp.zzd(RuntimeEnvironment.getApplication()).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, googleAccount(email));

        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // peekNextStartedActivity does not remove the intent, so nextActivity can still read it
        // afterwards.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(WelcomeActivity.class.getName(), nextActivity(activity));
        assertEquals(account.get("id").getAsString(), PagePromotionApplication.accountInfo.getId());
        // The VIP flag comes from the server account.
        assertTrue(PagePromotionApplication.isVip);
    }

    @Test
    public void signInWithNewEmailCreatesAccountAndOpensWelcome() throws Exception {
        FirstLoginActivity activity = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
        activity.findViewById(R.id.google_sign_in_button).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivity();

        // nanoTime makes the email unique, so the server has no account for it and one must be
        // created.
        String email = "new-" + System.nanoTime() + "@mail.example";
        Intent result = new Intent().putExtra("googleSignInAccount", googleAccount(email));
        // The Google account travels back in the result's "googleSignInAccount" extra.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, result);
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(WelcomeActivity.class.getName(), nextActivity(activity));
        assertEquals(email, PagePromotionApplication.accountInfo.getEmailAddress());
        JsonObject stored = TestSupport.call("GET", "api/uvideo-accounts/" + PagePromotionApplication.accountInfo.getId(), null);
        assertEquals(email, stored.get("emailAddress").getAsString());
        // A newly created account is not VIP.
        assertFalse(PagePromotionApplication.isVip);
    }

    @Test
    public void signInWithoutNetworkShowsToast() {
        FirstLoginActivity activity = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the click shows a toast and starts no sign-in screen.
        shadowOf(cm).setActiveNetworkInfo(null);

        activity.findViewById(R.id.google_sign_in_button).performClick();

        assertEquals(activity.getString(R.string.no_internet_detail), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void welcomeShowsTotalsInBucketsAndNextFollowsVip() {
        // An account with 15,000 actions pushes the server's total past 10,000.
        TestSupport.call("POST", "api/uvideo-accounts", "{\"emailAddress\":\"busy-" + System.nanoTime()
                + "@mail.example\",\"totalAction\":15000}");
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView members = activity.findViewById(R.id.txtTotalMembers);
        TextView actions = activity.findViewById(R.id.txtTotalAction);
        // Totals load asynchronously and are shown as thresholds, e.g. "10,000+" and "200+".
        TestSupport.waitFor(() -> "10,000+".equals(actions.getText().toString()));
        assertEquals("200+", members.getText().toString());

        // A user who is not VIP is sent to the purchase screen, marked as coming from the main
        // screen.
        activity.findViewById(R.id.rl_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseVipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppUtils.mainScreen, next.getStringExtra(AppUtils.purchaseVipActivityAction));

        PagePromotionApplication.isVip = true;
        // Once isVip is set, the same button opens MainActivity instead.
        activity.findViewById(R.id.rl_next).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
