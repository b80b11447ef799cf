/*
 * Runs the main screen. A bottom bar swaps pre-built fragments into one container, a side drawer
 * opens the purchase, help, feedback, rating and sign-out screens, and a banner ad fills its own
 * container. Account details and the VIP flag are read from static fields on
 * PagePromotionApplication in onCreate, so they must be filled before this activity starts. A
 * connectivity receiver is registered in onCreate and unregistered in onDestroy, and it sends the
 * user back to the first login screen whenever the network drops. The coin count view sits in a
 * public static field, so code outside this class can reach it.
 */
package com.galtalin.video.increaseview.increasesub.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.data.model.Account;
import com.galtalin.video.increaseview.increasesub.ui.buy.BuyCreditActivity;
import com.galtalin.video.increaseview.increasesub.ui.buy.PurchaseVipActivity;
import com.galtalin.video.increaseview.increasesub.ui.campaign.CampaignFragment;
import com.galtalin.video.increaseview.increasesub.ui.faq.FAQActivity;
import com.galtalin.video.increaseview.increasesub.ui.login.FirstLoginActivity;
import com.galtalin.video.increaseview.increasesub.ui.profile.ProfileFragment;
import com.galtalin.video.increaseview.increasesub.ui.selectvideo.ViewVideoFragment;
import com.galtalin.video.increaseview.increasesub.ui.sub.Sub4SubFragment;
import com.galtalin.video.increaseview.increasesub.ui.transfer.TransferFragment;
import com.galtalin.video.increaseview.increasesub.utils.AlarmScheduler;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;
import com.galtalin.video.increaseview.increasesub.utils.ImageLoader;

/**
 * The drawer and the bottom bar both use a callback with the same signature,
 * onNavigationItemSelected(MenuItem). The activity can supply only one body for it, so it handles
 * the drawer itself and gives the bottom bar the separate navigationListener field.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        CampaignFragment.OnFragmentInteractionListener,
        ViewVideoFragment.FragmentInteractionListener {

    /**
     * Each fragment is created once in onCreate and then reused, so switching tabs puts the same
     * instance back into the container instead of a fresh one.
     */
    private CampaignFragment campaignFragment;
    private ViewVideoFragment viewVideoFragment;
    private ProfileFragment profileFragment;
    private Sub4SubFragment subFragment;
    private TransferFragment transferFragment;
    private AdView adView;
    private LinearLayout coinTray;
    private ImageView userIcon;
    private TextView usernameText;
    private TextView emailText;
    /**
     * It is reassigned on every onCreate, so it always points at the view of the most recently
     * created activity.
     */
    public static TextView coinText;
    private ProgressDialog progressDialog;
    private BroadcastReceiver networkReceiver;
    private FragmentManager fragmentManager;
    /**
     * Maps bottom-bar items to showFragment indexes: campaign to 4, view to 2, sub to 3 and
     * profile to 1. Index 5 (transfer) is never reached from here. Returning true marks the tapped
     * item as selected, while an unknown id returns false and leaves the selection as it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_campaign:
                    setTitle(getString(R.string.title_campaign));
                    showFragment(4);
                    return true;
                case R.id.navigation_view:
                    setTitle(getString(R.string.title_view));
                    showFragment(2);
                    return true;
                case R.id.navigation_sub:
                    setTitle(getString(R.string.title_sub));
                    showFragment(3);
                    return true;
                case R.id.navigation_profile:
                    setTitle(getString(R.string.title_profile));
                    showFragment(1);
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is released with the activity.
        if (adView != null) {
            adView.destroy();
        }
        if (networkReceiver != null) {
            // Pairs with the registration near the end of onCreate, and the null check covers an
            // activity destroyed before that point.
            this.unregisterReceiver(networkReceiver);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDK is initialised here, before loadBannerAd builds any AdView.
        AudienceNetworkAds.initialize(this);
        setContentView(R.layout.activity_main);

        // These run on every onCreate, so a rotation or relaunch requests all three alarms again.
        AlarmScheduler.scheduleDailyAlarm(this, "8", "30");
        AlarmScheduler.scheduleDailyAlarm(this, "13", "33");
        AlarmScheduler.scheduleDailyAlarm(this, "20", "30");

        // Assigned before the account block below, which writes the formatted balance into it.
        MainActivity.coinText = (TextView) findViewById(R.id.coin);

        campaignFragment = new CampaignFragment();
        viewVideoFragment = new ViewVideoFragment();
        subFragment = new Sub4SubFragment();
        profileFragment = new ProfileFragment();
        transferFragment = new TransferFragment();

        fragmentManager = getSupportFragmentManager();

        coinTray = (LinearLayout) findViewById(R.id.ll_tray_coin);
        final TextView goVipText = (TextView) findViewById(R.id.goVip);
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The flag is read once, so the label does not change if the flag changes while this
        // screen stays open.
        if (PagePromotionApplication.isVip) {
            goVipText.setText("Vip Member");
        }

        RelativeLayout goVipTray = (RelativeLayout) findViewById(R.id.rl_account_vip);
        goVipTray.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Unlike the label above, the flag is read at click time. VIP members go to the
                // credit shop and everyone else to the VIP purchase screen, and both launches
                // carry the return-to-main extra.
                if (PagePromotionApplication.isVip) {
                    openCreditPurchase();
                } else {
                    openVipPurchase();
                }
            }
        });

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);
        // Selecting the item fires navigationListener, which shows the video tab on first launch.
        // The listener must therefore be attached on the line before, or no fragment would appear.
        navigation.setSelectedItemId(R.id.navigation_view);

        ImageView menuButton = (ImageView) findViewById(R.id.img_menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });

        progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Get account info...");
        progressDialog.setMessage("Please wait for get account info...");

        // Tapping the coin balance opens the credit shop without the return-screen extra that the
        // VIP tray passes.
        coinTray.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openCreditShop();
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The drawer layout must define a header, because the three views below are looked up
        // inside header 0.
        View headerView = navigationView.getHeaderView(0);
        usernameText = (TextView) headerView.findViewById(R.id.drawer_header_textview_username);
        emailText = (TextView) headerView.findViewById(R.id.drawer_header_textview_email);
        userIcon = (ImageView) headerView.findViewById(R.id.drawer_header_user_icon);

        // VIP members get no VIP purchase entry in the drawer.
        if (PagePromotionApplication.isVip) {
            navigationView.getMenu().findItem(R.id.nav_account_vip).setVisible(false);
        }

        // With no loaded account this whole block is skipped, and the header and coin text keep
        // whatever the layout gives them.
        Account accountInfo = PagePromotionApplication.accountInfo;
        if (accountInfo != null) {
            usernameText.setText(accountInfo.getName());
            emailText.setText(accountInfo.getEmailAddress());
            ImageLoader.loadImage(getApplicationContext(), accountInfo.getPhoto(), userIcon);
            // The total goes through toString and Double.parseDouble, so whatever numeric type
            // getTotalCoins returns reaches formatCount as a double.
            double currentCoin = Double.parseDouble(accountInfo.getTotalCoins().toString());
            coinText.setText(AppUtils.formatCount(currentCoin));
        }

        // When offline at creation, the login screen is opened but this activity is not finished,
        // so it stays underneath in the back stack.
        if (!AppUtils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.no_internet_detail), Toast.LENGTH_LONG).show();
            /* back to first login screen */
            startActivity(new Intent(this, FirstLoginActivity.class));
        }

        // CONNECTIVITY_ACTION is a sticky broadcast, so registering can deliver the current state
        // straight away; the check above has handled it. After that, every change is delivered.
        networkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();

                // A reconnect does nothing. Only a lost connection opens the first login screen,
                // and each later loss opens it again.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && !isInitialStickyBroadcast()) {

                    if (!AppUtils.isNetworkConnected(MainActivity.this)) {
                        Toast.makeText(MainActivity.this, getString(R.string.no_internet_detail), Toast.LENGTH_LONG).show();
                        /* back to first login screen */
                        startActivity(new Intent(MainActivity.this, FirstLoginActivity.class));
                    }
                }
            }
        };

        if (networkReceiver != null) {
            this.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // The banner is loaded last, once the layout and its banner_container are in place.
        loadBannerAd();
    }

    private void openCreditPurchase() {
        Intent intent = new Intent(this, BuyCreditActivity.class);
        // The launch is tagged with the main-screen value under the same key that openVipPurchase
        // uses, so both purchase screens know where they came from.
        intent.putExtra(AppUtils.purchaseVipActivityAction, AppUtils.mainBackScreen);
        startActivity(intent);
    }

    private void openVipPurchase() {
        Intent intent = new Intent(this, PurchaseVipActivity.class);
        intent.putExtra(AppUtils.purchaseVipActivityAction, AppUtils.mainBackScreen);
        startActivity(intent);
    }

    private void openCreditShop() {
        Intent intent = new Intent(this, BuyCreditActivity.class);
        startActivity(intent);
    }

    /**
     * Puts the fragment for index 1 to 5 into fragment_container, replacing whatever was there,
     * and any other index does nothing. Each commit is scheduled rather than run at once, and
     * nothing is added to the back stack, so Back never steps through earlier tabs.
     */
    private void showFragment(int index) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        switch (index) {

            case 1:
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, profileFragment)
                        .commit();
                break;
            case 2:
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, viewVideoFragment)
                        .commit();
                break;
            case 3:
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, subFragment)
                        .commit();
                break;
            case 4:
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, campaignFragment)
                        .commit();
                break;
            case 5:
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, transferFragment)
                        .commit();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first. Otherwise the whole task moves to the background and
        // the activity stays alive instead of finishing.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        // Each branch starts another screen or action and then falls through to close the drawer.
        // Returning true marks the item as selected.
        if (id == R.id.nav_account_vip) {
            openVipPurchase();
        } else if (id == R.id.nav_private_policy) {
            // Opens the privacy policy page in whatever app handles web links.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy-policy"));
            startActivity(browserIntent);
        } else if (id == R.id.nav_buy_coin) {
            Intent intent = new Intent(this, BuyCreditActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_faq) {
            Intent intent = new Intent(this, FAQActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_send) {

            sendFeedbackEmail();

        } else if (id == R.id.nav_rate) {

            final String appPackageName = getApplicationContext().getPackageName();
            // Tries the store app first through the market scheme. The flags open it as its own
            // document task and keep it out of history.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // if there is not GooglePlay app, then it will open page on other browser
                final String urlapplink = "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                // Used only when nothing handles the market link. If nothing handles this web link
                // either, the exception propagates out of the listener.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlapplink)));
            }

        } else if (id == R.id.nav_logout) {
            signOutAndExit();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds a sign-in client that requests an ID token for the configured web client id plus the
     * email, then signs out, opens the first login screen and finishes this activity. The task
     * returned by signOut is not awaited, so the login screen can start before sign-out completes.
     */
    private void signOutAndExit() {
        GoogleSignInClient googleSignInClient =
                GoogleSignIn.getClient(this,
                        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestIdToken(getString(R.string.default_web_client_id))
                                .requestEmail().build());
        googleSignInClient.signOut();

        startActivity(new Intent(getApplication(), FirstLoginActivity.class));
        finish();
    }

    /**
     * Opens a chooser for a mailto intent whose body template gets one format argument: the user's
     * email, or an empty string when no account is loaded.
     */
    private void sendFeedbackEmail() {
        Account accountInfo = PagePromotionApplication.accountInfo;

        String emailAddress = getString(R.string.feedback_email);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title));
        intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.feedback_text), accountInfo != null ? accountInfo.getEmailAddress() : ""));
        startActivity(Intent.createChooser(intent, getString(R.string.feedback_email)));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Creates the banner, adds it to banner_container and then starts the load. The listener
     * callbacks are empty, so the outcome of the load has no effect on this screen. The view is
     * kept in adView, which onDestroy releases.
     */
    public void loadBannerAd() {
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.banner_container);
        adLayout.addView(adView);

        adView.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        adView.loadAd();

    }

}
