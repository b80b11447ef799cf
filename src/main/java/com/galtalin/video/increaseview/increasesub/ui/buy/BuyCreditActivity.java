/*
 * Sells six credit packages through Google Play in-app billing and credits the bought coins to the
 * signed-in account on the server. Tapping a package logs an analytics event and starts the
 * purchase flow, with this device's Android id as the developer payload. A finished purchase is
 * checked for failure and for a matching payload, then consumed. The consume callback maps the SKU
 * to an amount and coin count, posts them to the account repository, and stores the returned
 * account in PagePromotionApplication. Once the helper's setup succeeds, an inventory query
 * consumes any package still owned, so those packages are credited through the same consume
 * callback.
 */
package com.galtalin.video.increaseview.increasesub.ui.buy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.data.dto.BuyCoinDTO;
import com.galtalin.video.increaseview.increasesub.data.model.Account;
import com.galtalin.video.increaseview.increasesub.data.response.AccountResponse;
import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;
import com.galtalin.video.increaseview.increasesub.utils.purchase.BillingHelper;
import com.galtalin.video.increaseview.increasesub.utils.purchase.Inventory;
import com.galtalin.video.increaseview.increasesub.utils.purchase.Purchase;
import com.galtalin.video.increaseview.increasesub.utils.purchase.PurchaseResult;
import com.galtalin.video.increaseview.increasesub.utils.RepositoryModule;

import java.util.Calendar;
import java.util.Date;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BuyCreditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set when the Play billing service binds and cleared on disconnect; onDestroy unbinds only
     * while it is non-null.
     */
    IInAppBillingService billingService;

    private RelativeLayout buyLayout1;
    private RelativeLayout buyLayout2;
    private RelativeLayout buyLayout3;
    private RelativeLayout buyLayout4;
    private RelativeLayout buyLayout5;
    private RelativeLayout buyLayout6;
    private BillingHelper billingHelper;
    private FirebaseAnalytics analytics;
    /**
     * Handed to BillingHelper in onCreate as the key it is built with.
     */
    private String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * Read from Settings.Secure in onCreate and sent as the developer payload of every purchase;
     * verifyPayload later compares against a fresh read of the same setting.
     */
    private String androidId = "";
    /**
     * True only after the helper's setup callback reports success; a failed setup sets it back to
     * false.
     */
    private boolean billingReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_credit);

        buyLayout1 = findViewById(R.id.buy1);
        buyLayout2 = findViewById(R.id.buy2);
        buyLayout3 = findViewById(R.id.buy3);
        buyLayout4 = findViewById(R.id.buy4);
        buyLayout5 = findViewById(R.id.buy5);
        buyLayout6 = findViewById(R.id.buy6);

        // All six package views share this activity as their listener, and onClick tells them
        // apart by view id.
        buyLayout1.setOnClickListener(this);
        buyLayout2.setOnClickListener(this);
        buyLayout3.setOnClickListener(this);
        buyLayout4.setOnClickListener(this);
        buyLayout5.setOnClickListener(this);
        buyLayout6.setOnClickListener(this);

        analytics = FirebaseAnalytics.getInstance(this);

        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // An explicit package is set on the bind intent so that only the Play Store app can answer
        // it; the resulting binder reaches serviceConnection.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);

        billingHelper = new BillingHelper(this, publicKey);

        billingHelper.enableDebugLogging(true);

        // Setup completes asynchronously, so the inventory query is issued from this callback and
        // not directly after startSetup.
        billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(PurchaseResult result) {
                if (result.isSuccess()) {
                    billingReady = true;

                    try {
                        // Any owned package found here goes to queryListener, which consumes it
                        // and so credits it through consumeListener.
                        billingHelper.queryInventoryAsync(queryListener);
                    } catch (BillingHelper.BillingException e) {
                    }
                } else {
                    billingReady = false;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingService != null) {
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingHelper != null) {
            // Forwards the purchase screen's result to the helper so that purchaseListener can
            // fire; results the helper does not claim go to the superclass instead.
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d("UVideo", "onActivityResult handled by IABUtil.");
            }
        }
    }

    /**
     * Keeps billingService in step with the Play billing binding made in onCreate, assigning it on
     * connect and clearing it on disconnect.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // Wraps the raw binder in the AIDL proxy so that calls on billingService cross into
            // the Play Store process.
            billingService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    @Override
    public void onClick(View view) {
        // Each case logs an event named after its package and then launches that package's SKU.
        // All six use request code 10001 and the same listener, so every result takes one path.
        // Launch errors are printed and the screen stays as it was.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.buy1:
                bundle.putString("buyPackage1", "buyPackage1");
                analytics.logEvent("buyPackage1", bundle);
                try {
                    billingHelper.launchPurchaseFlow(this, "boostview.buy.credit.package01", 10001,
                            purchaseListener, androidId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.buy2:
                bundle = new Bundle();
                bundle.putString("buyPackage2", "buyPackage2");
                analytics.logEvent("buyPackage2", bundle);
                try {
                    billingHelper.launchPurchaseFlow(this, "boostview.buy.credit.package02", 10001,
                            purchaseListener, androidId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.buy3:
                bundle = new Bundle();
                bundle.putString("buyPackage3", "buyPackage3");
                analytics.logEvent("buyPackage3", bundle);
                try {
                    billingHelper.launchPurchaseFlow(this, "boostview.buy.credit.package03", 10001,
                            purchaseListener, androidId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.buy4:
                bundle = new Bundle();
                bundle.putString("buyPackage4", "buyPackage4");
                analytics.logEvent("buyPackage4", bundle);
                try {
                    billingHelper.launchPurchaseFlow(this, "boostview.buy.credit.package04", 10001,
                            purchaseListener, androidId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.buy5:
                bundle = new Bundle();
                bundle.putString("buyPackage5", "buyPackage5");
                analytics.logEvent("buyPackage5", bundle);
                try {
                    billingHelper.launchPurchaseFlow(this, "boostview.buy.credit.package05", 10001,
                            purchaseListener, androidId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.buy6:
                bundle = new Bundle();
                bundle.putString("buyPackage6", "buyPackage6");
                analytics.logEvent("buyPackage6", bundle);
                try {
                    billingHelper.launchPurchaseFlow(this, "boostview.buy.credit.package06", 10001,
                            purchaseListener, androidId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    // Consumes any credit package that is still owned
    BillingHelper.InventoryListener queryListener = new BillingHelper.InventoryListener() {
        // Runs once after setup. For each of the six SKUs still owned, it starts a separate
        // asynchronous consume. Each consume that succeeds credits the account through
        // consumeListener, so two owned packages lead to two server calls.
        public void onQueryInventoryFinished(PurchaseResult result, Inventory inventory) {
            // A failed query returns before any inventory lookup, and nothing gets consumed.
            if (billingHelper == null || result.isFailure()) {
                return;
            }

            // getPurchase gives null for a SKU the user does not own, and that package is skipped.
            Purchase package01Purchase = inventory.getPurchase("boostview.buy.credit.package01");
            if(package01Purchase != null) {
                try {
                    billingHelper.consumeAsync(package01Purchase, consumeListener);
                } catch (BillingHelper.BillingException e) {
                    e.printStackTrace();
                }
            }

            Purchase package02Purchase = inventory.getPurchase("boostview.buy.credit.package02");
            if(package02Purchase != null) {
                try {
                    billingHelper.consumeAsync(package02Purchase, consumeListener);
                } catch (BillingHelper.BillingException e) {
                    e.printStackTrace();
                }
            }


            Purchase package03Purchase =  inventory.getPurchase("boostview.buy.credit.package03");
            if(package03Purchase != null) {
                try {
                    billingHelper.consumeAsync(package03Purchase, consumeListener);
                } catch (BillingHelper.BillingException e) {
                    e.printStackTrace();
                }
            }

            Purchase package04Purchase =  inventory.getPurchase("boostview.buy.credit.package04");
            if(package04Purchase != null) {
                try {
                    billingHelper.consumeAsync(package04Purchase, consumeListener);
                } catch (BillingHelper.BillingException e) {
                    e.printStackTrace();
                }
            }

            Purchase package05Purchase =  inventory.getPurchase("boostview.buy.credit.package05");
            if(package05Purchase != null) {
                try {
                    billingHelper.consumeAsync(package05Purchase, consumeListener);
                } catch (BillingHelper.BillingException e) {
                    e.printStackTrace();
                }
            }

            Purchase package06Purchase =  inventory.getPurchase("boostview.buy.credit.package06");
            if(package06Purchase != null) {
                try {
                    billingHelper.consumeAsync(package06Purchase, consumeListener);
                } catch (BillingHelper.BillingException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    // Credits the account on the server once a purchase has been consumed
    BillingHelper.ConsumeFinishedListener consumeListener = new BillingHelper.ConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, PurchaseResult result) {
            // Each failure branch shows the same buy_failed toast, and no server call is made.
            if (billingHelper == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.buy_failed), Toast.LENGTH_SHORT).show();
            } else if (result.isFailure()) {
                Toast.makeText(getApplicationContext(), getString(R.string.buy_failed), Toast.LENGTH_SHORT).show();
            } else {
                // Only a successful consume reaches this point, so the coins are credited after
                // Play has marked the item consumed and cannot be consumed again.
                String orderId = purchase.getOrderId();
                // Only orders whose id contains "GPA.33" are credited
                if(orderId.contains("GPA.33")) {
                    final BuyCoinDTO buyCoinDto = new BuyCoinDTO();
                    buyCoinDto.setPlatform("Android");

                    // Maps each SKU to the amount and coin count sent to the server. For example,
                    // package04 sends amount 40 and 70000 coins, about 1750 coins per unit, while
                    // package01 gives 10000/7, about 1429. A SKU outside these six reaches the
                    // request without either setter being called.
                    if (purchase.getSku().equals("boostview.buy.credit.package01")) {
                        buyCoinDto.setAmount((double) (7));
                        buyCoinDto.setTotalCoins((long) (10000));
                    }
                    else if (purchase.getSku().equals("boostview.buy.credit.package02")) {
                        buyCoinDto.setAmount((double) (14));
                        buyCoinDto.setTotalCoins((long) (20000));
                    }
                    else if (purchase.getSku().equals("boostview.buy.credit.package03")) {
                        buyCoinDto.setAmount((double) (21));
                        buyCoinDto.setTotalCoins((long) (30000));
                    }
                    else if (purchase.getSku().equals("boostview.buy.credit.package04")) {
                        buyCoinDto.setAmount((double) (40));
                        buyCoinDto.setTotalCoins((long) (70000));
                    }
                    else if (purchase.getSku().equals("boostview.buy.credit.package05")) {
                        buyCoinDto.setAmount((double) (70));
                        buyCoinDto.setTotalCoins((long) (140000));
                    }
                    else if (purchase.getSku().equals("boostview.buy.credit.package06")) {
                        buyCoinDto.setAmount((double) (100));
                        buyCoinDto.setTotalCoins((long) (250000));
                    }

                    Date currentDate = new Date();
                    Calendar mcurrentDate = Calendar.getInstance();
                    mcurrentDate.setTime(currentDate);
                    // Converts milliseconds to whole seconds by integer division. For example,
                    // 1,700,000,000,999 ms becomes 1,700,000,000, and the remainder is dropped.
                    buyCoinDto.setCreatedAt(mcurrentDate.getTimeInMillis()/1000);

                    // The request runs on the IO scheduler and its result is handled on the main
                    // thread, so onOrderResponse can update shared state and show a toast. It uses
                    // the id of the account held in PagePromotionApplication.accountInfo. Errors
                    // are only printed, and the user sees no message.
                    RepositoryModule.instance.provideAccountRepository(BuyCreditActivity.this)
                            .buyCoins(PagePromotionApplication.accountInfo.getId(), buyCoinDto)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(buyCoinsResponse -> onOrderResponse(buyCoinDto, buyCoinsResponse),
                                    error -> logError(error));

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.buy_hack), Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Replaces the whole global account with the server's copy so that coin balances and the
        // VIP state match the server after the purchase. A null response leaves the account
        // unchanged and shows no toast.
        private void onOrderResponse(BuyCoinDTO buyCoinDto, AccountResponse accountResponse) throws Exception {
            if(accountResponse != null) {
                PagePromotionApplication.accountInfo = new Account(accountResponse.getId(), accountResponse.getCountry(), accountResponse.getCountryCode(), accountResponse.getEmailAddress(), accountResponse.getName(),
                        accountResponse.getGender(), accountResponse.getPhoto(), accountResponse.getFolder(), accountResponse.getLikeCoins(), accountResponse.getSubCoins(), accountResponse.getViewCoins(),
                        accountResponse.getTotalCoins(), accountResponse.getTotalAction(), accountResponse.getTotalActionToday(), accountResponse.getToday(), accountResponse.getBalance(),
                        accountResponse.isVipAccount(), accountResponse.getExpirationDateVip(), accountResponse.getDeviceId(), accountResponse.getIp(), accountResponse.getDeviceBrand(),
                        accountResponse.getDeviceModel(), accountResponse.isAdmin(), accountResponse.isActive(), accountResponse.getLastSignInAt(), accountResponse.getCreatedAt());

                // isVip is copied from the new account so that other screens that read the flag
                // see the server's VIP value.
                PagePromotionApplication.isVip = PagePromotionApplication.accountInfo.getVipAccount();

                // The success message shows the coin count this activity sent, such as 250000 for
                // package06, and not a figure read from the response.
                Toast.makeText(getApplicationContext(), String.format(getString(R.string.buy_success), buyCoinDto.getTotalCoins().longValue()), Toast.LENGTH_SHORT).show();
            }
        }

        // Receives any error from the buyCoins request and prints its stack trace.
        private void logError(Throwable throwable) throws Exception {
            throwable.printStackTrace();
        }
    };

    /**
     * Called by the helper after the Play purchase screen returns through onActivityResult. The
     * purchase is consumed only after both checks pass, and crediting happens later, in
     * consumeListener.
     */
    BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {
        public void onPurchaseFinished(PurchaseResult result, Purchase purchase) {
            // On a failed purchase, the toast is shown and the method returns before the payload
            // check.
            if (result.isFailure()) {
                Toast.makeText(getApplicationContext(), "Purchase error. Please try again later.", Toast.LENGTH_LONG).show();
                return;
            }

            // A payload that does not match stops the flow before consumption, so the item stays
            // owned. The next startup's inventory query can then find it and consume it.
            if (!verifyPayload(purchase)) {
                Toast.makeText(getApplicationContext(), "Error purchasing. Authenticity verification failed.", Toast.LENGTH_LONG).show();
                return;
            }

            try {
                // Consumption is asynchronous. If the call throws, the item stays owned and
                // nothing is credited this time.
                billingHelper.consumeAsync(purchase, consumeListener);
            } catch (BillingHelper.BillingException e) {
                e.printStackTrace();
            }
        }
    };

    // The developer payload must match this device's Android id
    boolean verifyPayload(Purchase p) {
        // The payload returned here is the string given to launchPurchaseFlow, which onClick sets
        // to androidId.
        String payload = p.getDeveloperPayload();

        // Reads ANDROID_ID again rather than using the androidId field. The check passes only when
        // the payload equals the id on this device. For example, a purchase launched with
        // androidId "X" passes here only when the setting still reads "X".
        if (payload.equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))) {
            return true;
        } else {
            return false;
        }
    }
}
