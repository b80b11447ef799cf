/*
 * Sells a monthly VIP subscription through BillingHelper. It queries inventory on start so that a
 * matching purchase left unconsumed is finished. A purchase is consumed only when its developer
 * payload equals this device's ANDROID_ID, and only after a successful consume is the VIP update
 * sent to the account repository. The result replaces the shared PagePromotionApplication account
 * and VIP flag.
 */
package com.galtalin.video.increaseview.increasesub.ui.buy;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.data.dto.AccountVipDTO;
import com.galtalin.video.increaseview.increasesub.data.model.Account;
import com.galtalin.video.increaseview.increasesub.data.response.AccountResponse;
import com.galtalin.video.increaseview.increasesub.ui.MainActivity;
import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;
import com.galtalin.video.increaseview.increasesub.utils.AppUtils;
import com.galtalin.video.increaseview.increasesub.utils.RepositoryModule;
import com.galtalin.video.increaseview.increasesub.utils.purchase.BillingHelper;
import com.galtalin.video.increaseview.increasesub.utils.purchase.Inventory;
import com.galtalin.video.increaseview.increasesub.utils.purchase.Purchase;
import com.galtalin.video.increaseview.increasesub.utils.purchase.PurchaseResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Sells VIP through billing. Only a purchase that passes the signature check and carries this
 * device's id as payload is consumed and then sent to the backend; leaving goes on to the main
 * screen when the opener asked for it with AppUtils.mainScreen, otherwise back to the opener.
 */
public class PurchaseVipActivity extends AppCompatActivity {
    /**
     * Product id used both to launch the purchase and to look it up in inventory.
     */
    private static final String VIP_SKU = "boostview.buy.vip.month";
    /**
     * VIP_DAYS, VIP_AMOUNT and the epoch-second creation time go into the AccountVipDTO built in
     * updateVip.
     */
    private static final int VIP_DAYS = 30;
    private static final double VIP_AMOUNT = 10;
    /**
     * Lets handleActivityResult recognise the billing flow's result.
     */
    private static final int PURCHASE_REQUEST_CODE = 10002;

    // The same key BuyCreditActivity gives its BillingHelper.
    private String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * Sent as developer payload and compared against each returned purchase. It keeps its initial
     * value when ANDROID_ID is null.
     */
    private String androidId = "";
    private BillingHelper billingHelper;
    private Disposable vipRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_vip);

        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null) {
            androidId = id;
        }

        // The listener reads billingHelper when clicked, not when registered, so the assignment
        // below still takes effect for it.
        findViewById(R.id.btn_purchase_vip_buy).setOnClickListener(v ->
                billingHelper.launchPurchaseFlow(this, VIP_SKU, PURCHASE_REQUEST_CODE, purchaseListener, androidId));
        findViewById(R.id.btn_purchase_vip_close).setOnClickListener(v -> leave());

        billingHelper = new BillingHelper(this, publicKey);
        // Inventory is queried only after a successful setup. A BillingException from the query is
        // printed and the screen stays usable.
        billingHelper.startSetup(result -> {
            if (result.isSuccess()) {
                try {
                    billingHelper.queryInventoryAsync(inventoryListener);
                } catch (BillingHelper.BillingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing the pending request keeps onVipUpdated and its toast from running after the
        // activity is destroyed.
        billingHelper.dispose();
        if (vipRequest != null) {
            vipRequest.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the billing helper does not claim are passed to the default handling.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    private void leave() {
        // Calling equals on the constant lets a missing extra, null, simply skip the main screen.
        if (AppUtils.mainScreen.equals(getIntent().getStringExtra(AppUtils.purchaseVipActivityAction))) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    // A VIP purchase left unconsumed (e.g. the app closed mid-way) is finished on the next visit.
    private final BillingHelper.InventoryListener inventoryListener = (PurchaseResult result, Inventory inventory) -> {
        if (result.isFailure()) {
            return;
        }
        Purchase purchase = inventory.getPurchase(VIP_SKU);
        // A stored purchase whose payload differs from this device's id is left unconsumed.
        if (purchase != null && androidId.equals(purchase.getDeveloperPayload())) {
            consume(purchase);
        }
    };

    /**
     * On failure, purchase is never read. A payload mismatch shows the buy_hack message and does
     * not consume.
     */
    private final BillingHelper.PurchaseFinishedListener purchaseListener = (PurchaseResult result, Purchase purchase) -> {
        if (result.isFailure()) {
            showToast(getString(R.string.buy_failed));
        } else if (!androidId.equals(purchase.getDeveloperPayload())) {
            showToast(getString(R.string.buy_hack));
        } else {
            consume(purchase);
        }
    };

    private void consume(Purchase purchase) {
        try {
            // The backend is updated only inside the success callback, so a failed consume never
            // grants VIP. A BillingException thrown synchronously also shows buy_failed.
            billingHelper.consumeAsync(purchase, (Purchase consumed, PurchaseResult result) -> {
                if (result.isSuccess()) {
                    updateVip();
                } else {
                    showToast(getString(R.string.buy_failed));
                }
            });
        } catch (BillingHelper.BillingException e) {
            showToast(getString(R.string.buy_failed));
        }
    }

    private void updateVip() {
        // At this point the consume has already succeeded. Without a loaded account, no update is
        // sent.
        if (PagePromotionApplication.accountInfo == null) {
            showToast(getString(R.string.buy_failed));
            return;
        }
        AccountVipDTO accountVipDTO = new AccountVipDTO();
        accountVipDTO.setPlatform("Android");
        accountVipDTO.setAmount(VIP_AMOUNT);
        accountVipDTO.setTotalDayVip(VIP_DAYS);
        // Converts milliseconds to whole seconds by integer division, for example 5,499 ms becomes
        // 5.
        accountVipDTO.setCreatedAt(System.currentTimeMillis() / 1000);

        // Network work runs on the io scheduler and the result returns on the main thread, where
        // Toast and startActivity run. The Disposable is kept for onDestroy.
        vipRequest = RepositoryModule.instance.provideAccountRepository(this)
                .updateVip(PagePromotionApplication.accountInfo.getId(), accountVipDTO)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVipUpdated, error -> {
                    error.printStackTrace();
                    showToast(getString(R.string.buy_failed));
                });
    }

    private void onVipUpdated(AccountResponse accountResponse) {
        // Rebuilds the shared account from every field in the response, replacing the previous
        // object.
        PagePromotionApplication.accountInfo = new Account(accountResponse.getId(), accountResponse.getCountry(), accountResponse.getCountryCode(), accountResponse.getEmailAddress(), accountResponse.getName(),
                accountResponse.getGender(), accountResponse.getPhoto(), accountResponse.getFolder(), accountResponse.getLikeCoins(), accountResponse.getSubCoins(), accountResponse.getViewCoins(),
                accountResponse.getTotalCoins(), accountResponse.getTotalAction(), accountResponse.getTotalActionToday(), accountResponse.getToday(), accountResponse.getBalance(),
                accountResponse.isVipAccount(), accountResponse.getExpirationDateVip(), accountResponse.getDeviceId(), accountResponse.getIp(), accountResponse.getDeviceBrand(),
                accountResponse.getDeviceModel(), accountResponse.isAdmin(), accountResponse.isActive(), accountResponse.getLastSignInAt(), accountResponse.getCreatedAt());
        // Boolean.TRUE.equals turns a null vipAccount into false instead of throwing on unboxing.
        PagePromotionApplication.isVip = Boolean.TRUE.equals(PagePromotionApplication.accountInfo.getVipAccount());

        showToast(getString(R.string.purchase_vip_success));
        leave();
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
