/*
 * Lets the user sign in with a Google account and turns that sign-in into an app account before
 * opening the welcome screen. A tap on the sign-in area launches the Google sign-in screen, and
 * the result comes back through onActivityResult into handleSignInAccount. That method looks the
 * account up by email and falls back to saving a new one when the lookup returns nothing or fails.
 * On success, the server copy is stored in currentUser and published to the static fields of
 * PagePromotionApplication, and onUserReady opens WelcomeActivity. currentUser, the progress
 * dialog and the disposable container are shared by the lifecycle callbacks and the reactive
 * callbacks.
 */
package com.galtalin.video.increaseview.increasesub.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.data.model.Account;
import com.galtalin.video.increaseview.increasesub.data.store.AccountRepository;
import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;
import com.galtalin.video.increaseview.increasesub.ui.welcome.WelcomeActivity;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;
import com.galtalin.video.increaseview.increasesub.utils.RepositoryModule;

import java.util.Calendar;
import java.util.Date;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Class này dùng để lấy thông tin tài khoản Google đăng nhập
 * <p>
 * - Xử lý hiển thị về trạng thái chờ lấy thông tin dữ liệu Google
 */

public class FirstLoginActivity extends AppCompatActivity {

    private GoogleSignInClient googleSignInClient;
    private RelativeLayout signInButton;
    /**
     * Starts as null and is first set to a locally built account in handleSignInAccount, then
     * replaced by the copy returned from the repository.
     */
    private Account currentUser = null;
    private ProgressDialog progressDialog;
    /**
     * Collects every lookup and save subscription, including the nested ones, so onDestroy can
     * drop them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls must come before setContentView, because a window feature cannot be
        // requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first_login);
        progressDialog = new ProgressDialog(this);
        // An email is requested because handleSignInAccount uses the email as the account key and
        // ignores accounts without one.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);
        signInButton = findViewById(R.id.google_sign_in_button);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity before launching the sign-in screen, so an offline tap only
                // shows a toast.
                if (AppUtils.isNetworkConnected(FirstLoginActivity.this)) {
                    startSignIn();
                } else {
                    Toast.makeText(FirstLoginActivity.this, getString(R.string.no_internet_detail), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passes whatever currentUser holds: on a first start it is null, so this only dismisses
        // the dialog, and when it is non-null the user goes straight to the welcome screen.
        onUserReady(currentUser);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9001 is the request code used by startSignIn, so results for any other request pass
        // straight through to the superclass.
        if (requestCode == 9001) {
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // getResult throws ApiException when the sign-in was cancelled or failed, so the
                // catch block covers those cases as well as other exceptions.
                handleSignInAccount(task.getResult(ApiException.class));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not sign in. Please try again.", Toast.LENGTH_SHORT).show();
                // A null user only hides the progress dialog, leaving the login screen open for
                // another try.
                onUserReady(null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every finished path calls this, successful or not, so it always dismisses the dialog first.
     */
    private void onUserReady(Account user) {
        hideProgress();
        if (user != null) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            // Finishing removes the login screen, so pressing back on the welcome screen does not
            // return here.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing pending subscriptions stops their callbacks from running after the activity is
        // gone.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so back never closes the
        // login screen.
        moveTaskToBack(true);
    }

    private void handleSignInAccount(GoogleSignInAccount googleSignInAccount) {
        // An account with a null or empty email is ignored: no progress is shown and no request is
        // made.
        if (googleSignInAccount.getEmail() != null && !googleSignInAccount.getEmail().equals("")) {
            showProgress();
            final AccountRepository accountRepository = RepositoryModule.instance.provideAccountRepository(this);
            // This local account is what gets saved when no server account exists for the email.
            currentUser = new Account();
            currentUser.setEmailAddress(googleSignInAccount.getEmail());
            currentUser.setName(googleSignInAccount.getDisplayName());
            currentUser.setPhoto(googleSignInAccount.getPhotoUrl().toString());
            currentUser.setPlatform("Android");
            Date currentTime = Calendar.getInstance().getTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentTime);
            // Stores the creation time in whole seconds, for example 5,999 ms becomes 5 after
            // integer division.
            currentUser.setCreatedAt(calendar.getTimeInMillis() / 1000);

            // The lookup runs on the IO scheduler and its callbacks run on the main thread,
            // because they touch views and start activities.
            disposables.add(accountRepository.getAccountByEmail(googleSignInAccount.getEmail())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            accountResponse -> {
                                // A non-null response means the account already exists, so the
                                // server copy replaces the local one and no save happens.
                                if (accountResponse != null) {
                                    currentUser = new Account(accountResponse.getId(), accountResponse.getCountry(), accountResponse.getCountryCode(), accountResponse.getEmailAddress(), accountResponse.getName(),
                                            accountResponse.getGender(), accountResponse.getPhoto(), accountResponse.getFolder(), accountResponse.getLikeCoins(),
                                            accountResponse.getSubCoins(), accountResponse.getViewCoins(), accountResponse.getTotalCoins(), accountResponse.getTotalAction(),
                                            accountResponse.getTotalActionToday(), accountResponse.getToday(), accountResponse.getBalance(),
                                            accountResponse.isVipAccount(), accountResponse.getExpirationDateVip(), accountResponse.getDeviceId(), accountResponse.getIp(),
                                            accountResponse.getDeviceBrand(), accountResponse.getDeviceModel(),
                                            accountResponse.isAdmin(), accountResponse.isActive(), accountResponse.getLastSignInAt(), accountResponse.getCreatedAt());
                                    // Publishing to the application's static fields lets other
                                    // screens, such as the profile fragment, read the signed-in
                                    // account and its VIP flag.
                                    PagePromotionApplication.accountInfo = currentUser;
                                    PagePromotionApplication.isVip = PagePromotionApplication.accountInfo.getVipAccount();
                                    onUserReady(currentUser);
                                    hideProgress();
                                } else {
                                    // A null response from the lookup means no account was found,
                                    // so the locally built account is saved instead.
                                    disposables.add(accountRepository.saveAccount(currentUser)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(
                                                    savedAccount -> {
                                                        if (savedAccount != null) {
                                                            // The account is rebuilt from the saved result so
                                                            // that the fields filled by the server, such as the
                                                            // id and coin totals, are kept.
                                                            currentUser = new Account(savedAccount.getId(), savedAccount.getCountry(), savedAccount.getCountryCode(), savedAccount.getEmailAddress(), savedAccount.getName(),
                                                                    savedAccount.getGender(), savedAccount.getPhoto(), savedAccount.getFolder(), savedAccount.getLikeCoins(),
                                                                    savedAccount.getSubCoins(), savedAccount.getViewCoins(), savedAccount.getTotalCoins(), savedAccount.getTotalAction(),
                                                                    savedAccount.getTotalActionToday(), savedAccount.getToday(), savedAccount.getBalance(),
                                                                    savedAccount.isVipAccount(), savedAccount.getExpirationDateVip(), savedAccount.getDeviceId(), savedAccount.getIp(),
                                                                    savedAccount.getDeviceBrand(), savedAccount.getDeviceModel(),
                                                                    savedAccount.isAdmin(), savedAccount.isActive(), savedAccount.getLastSignInAt(), savedAccount.getCreatedAt());
                                                            PagePromotionApplication.accountInfo = currentUser;
                                                            PagePromotionApplication.isVip = PagePromotionApplication.accountInfo.getVipAccount();
                                                            onUserReady(currentUser);
                                                            hideProgress();
                                                        }
                                                    },
                                                    throwable -> {
                                                        // A failed save leaves the user on the login screen
                                                        // with the dialog hidden.
                                                        onUserReady(null);
                                                        hideProgress();
                                                    }
                                            ));
                                }
                            },
                            throwable -> {
                                // A lookup error is handled the same way as "not found", by saving
                                // the local account.
                                disposables.add(accountRepository.saveAccount(currentUser)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                savedAccount -> {
                                                    if (savedAccount != null) {
                                                        currentUser = new Account(savedAccount.getId(), savedAccount.getCountry(), savedAccount.getCountryCode(), savedAccount.getEmailAddress(), savedAccount.getName(),
                                                                savedAccount.getGender(), savedAccount.getPhoto(), savedAccount.getFolder(), savedAccount.getLikeCoins(),
                                                                savedAccount.getSubCoins(), savedAccount.getViewCoins(), savedAccount.getTotalCoins(), savedAccount.getTotalAction(),
                                                                savedAccount.getTotalActionToday(), savedAccount.getToday(), savedAccount.getBalance(),
                                                                savedAccount.isVipAccount(), savedAccount.getExpirationDateVip(), savedAccount.getDeviceId(), savedAccount.getIp(),
                                                                savedAccount.getDeviceBrand(), savedAccount.getDeviceModel(),
                                                                savedAccount.isAdmin(), savedAccount.isActive(), savedAccount.getLastSignInAt(), savedAccount.getCreatedAt());
                                                        PagePromotionApplication.accountInfo = currentUser;
                                                        PagePromotionApplication.isVip = PagePromotionApplication.accountInfo.getVipAccount();
                                                        onUserReady(currentUser);
                                                        hideProgress();
                                                    }
                                                },
                                                saveError -> {
                                                    // As in the other save path, a failed save keeps the
                                                    // user on the login screen.
                                                    onUserReady(null);
                                                    hideProgress();
                                                }
                                        ));
                            }
                    ));
        }
    }

    private void startSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // The request code must match the check in onActivityResult.
        startActivityForResult(signInIntent, 9001);
    }

    private void hideProgress() {
        progressDialog.dismiss();
    }

    private void showProgress() {
        progressDialog.show();
    }
}
