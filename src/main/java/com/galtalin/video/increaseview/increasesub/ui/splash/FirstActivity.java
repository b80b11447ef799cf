/*
 * Acts as the launch screen: it goes full screen, starts a Remote Config fetch in the background,
 * and routes the user by Google sign-in state. With a cached Google account, the account's email
 * is looked up through AccountRepository on an I/O thread, and the reply comes back on the main
 * thread to handleUser or handleError. Without one, FirstLoginActivity opens at once. handleUser
 * fills the app-wide PagePromotionApplication.accountInfo and isVip before opening
 * WelcomeActivity, so later screens can read those statics only after this path succeeds. The
 * config fetch and the account lookup run independently, and neither waits for the other.
 */
package com.galtalin.video.increaseview.increasesub.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.data.model.Account;
import com.galtalin.video.increaseview.increasesub.data.store.AccountRepository;
import com.galtalin.video.increaseview.increasesub.data.response.AccountResponse;
import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;
import com.galtalin.video.increaseview.increasesub.ui.login.FirstLoginActivity;
import com.galtalin.video.increaseview.increasesub.ui.welcome.WelcomeActivity;
import com.galtalin.video.increaseview.increasesub.utils.RepositoryModule;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FirstActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so this step stays ahead of the layout call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_first);

        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();

        remoteConfig.setConfigSettings(configSettings);
        // Until a fetch is activated, the defaults from this XML resource answer every lookup, so
        // values exist on first launch even when offline.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        // 43200 seconds is 12 × 3600, so a fetch within 12 hours of the last one is served from
        // the cache.
        long cacheExpiration = 43200; // 12 hour in seconds.
        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        // The fetch is asynchronous, so onCreate moves straight on to the sign-in check without
        // waiting for this listener.
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated
                            // before newly fetched values are returned.
                            remoteConfig.activateFetched();
                        } else {
                            // On failure, the values already activated, or the XML defaults, stay
                            // in use.
                            Log.d("UVideo", "Fetch fail");
                        }
                    }
                });
        // Returns null when no Google account has signed in to this app on the device, which sends
        // the user to the login screen below.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            AccountRepository accountRepository = RepositoryModule.instance.provideAccountRepository(this);
            // The lookup runs on the I/O scheduler, and results are delivered on the main thread
            // because both handlers start activities.
            accountRepository.getAccountByEmail(account.getEmail())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(entities -> handleUser(entities),
                            error -> handleError(error));
        } else {
            Intent i = new Intent(FirstActivity.this, FirstLoginActivity.class);
            startActivity(i);
        }
    }

    /**
     * A non-null response is copied field by field into a new Account that becomes the global
     * accountInfo; a null response is treated the same as having no account.
     */
    private void handleUser(AccountResponse accountResponse) throws Exception {
        if (accountResponse != null) {
            PagePromotionApplication.accountInfo =
                    new Account(accountResponse.getId(),
                            accountResponse.getCountry(),
                            accountResponse.getCountryCode(),
                            accountResponse.getEmailAddress(),
                            accountResponse.getName(),
                            accountResponse.getGender(),
                            accountResponse.getPhoto(),
                            accountResponse.getFolder(),
                            accountResponse.getLikeCoins(),
                            accountResponse.getSubCoins(),
                            accountResponse.getViewCoins(),
                            accountResponse.getTotalCoins(),
                            accountResponse.getTotalAction(),
                            accountResponse.getTotalActionToday(),
                            accountResponse.getToday(),
                            accountResponse.getBalance(),
                            accountResponse.isVipAccount(),
                            accountResponse.getExpirationDateVip(),
                            accountResponse.getDeviceId(),
                            accountResponse.getIp(),
                            accountResponse.getDeviceBrand(),
                            accountResponse.getDeviceModel(),
                            accountResponse.isAdmin(),
                            accountResponse.isActive(),
                            accountResponse.getLastSignInAt(),
                            accountResponse.getCreatedAt());
            // isVip is cached as its own static flag, which TransferFragment and WelcomeFragment
            // read to choose what to show.
            PagePromotionApplication.isVip = PagePromotionApplication.accountInfo.getVipAccount();

            Intent i = new Intent(FirstActivity.this, WelcomeActivity.class);
            startActivity(i);
        } else {
            Intent i = new Intent(FirstActivity.this, FirstLoginActivity.class);
            startActivity(i);
        }
    }

    /**
     * Any failure of the lookup, such as a network error, is logged and handled as "not signed in"
     * by opening the login screen.
     */
    private void handleError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        Intent i = new Intent(FirstActivity.this, FirstLoginActivity.class);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection is passed to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
