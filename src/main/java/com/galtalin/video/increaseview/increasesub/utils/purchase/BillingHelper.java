/*
 * Wraps the store's billing service for one app. startSetup must report success first, because
 * launchPurchaseFlow, queryInventoryAsync and consumeAsync all depend on the setupDone flag and
 * the bound service field. Buying takes two steps: launchPurchaseFlow records a request code and
 * listener, and the owning activity must pass its onActivityResult arguments to
 * handleActivityResult, which verifies the returned record and answers that listener. Inventory
 * reads and consumption run on an io thread and answer on the main thread. dispose cancels those
 * pending answers and unbinds the service.
 */
package com.galtalin.video.increaseview.increasesub.utils.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * In-app billing (version 3) over the store's IInAppBillingService. startSetup binds the service;
 * every purchase the store reports is checked against the public key given here, and one that
 * fails the check is reported as an error, never as a purchase.
 */
public class BillingHelper {
    /**
     * Codes 0 to 6 follow the store's response numbering. The negative codes below are set only by
     * this class: for a remote exception, a missing or malformed reply, a failed signature check,
     * or a buy screen that could not be opened.
     */
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ERROR = 6;
    static final int ERROR_REMOTE = -1001;
    static final int ERROR_BAD_RESPONSE = -1002;
    static final int ERROR_VERIFICATION_FAILED = -1003;
    static final int ERROR_SEND_INTENT = -1004;

    private static final String TAG = "UVideo";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE = "inapp";

    public interface SetupFinishedListener {
        void onSetupFinished(PurchaseResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(PurchaseResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(PurchaseResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, PurchaseResult result);
    }

    /**
     * queryInventoryAsync and consumeAsync throw this before any work starts when setup hasn't
     * succeeded or the service is gone, so their listeners never hear about that case.
     */
    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    private final Context context;
    private final String publicKey;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private boolean debugLogging = false;
    private boolean setupDone = false;
    private IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * These fields hold the one pending purchase flow. A new launch overwrites them, and
     * handleActivityResult clears the listener when it answers.
     */
    private int purchaseRequestCode;
    private PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String publicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Binds the store's billing service. The listener hears "unavailable" when there is no such
     * service, and otherwise whether the service supports in-app items.
     */
    public void startSetup(final SetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Only the latest connection counts. If dispose has nulled the field, or a later
                // startSetup has replaced it, a late callback from an older binding returns
                // without touching the service or the listener.
                if (connection != this) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                PurchaseResult result = checkBillingSupported();
                // Only a RESULT_OK reply from isBillingSupported enables the other operations; any
                // other response leaves setupDone false.
                setupDone = result.isSuccess();
                log("Setup: " + result);
                listener.onSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // setupDone keeps its value, but checkReady and launchPurchaseFlow also require a
                // non-null service, so calls fail until onServiceConnected sets it again.
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        boolean bound;
        try {
            // A SecurityException is handled like a false return: setup reports billing
            // unavailable at once, inside this call. When binding succeeds, the listener hears
            // only from onServiceConnected.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            log("Billing service not found");
            listener.onSetupFinished(new PurchaseResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"));
        }
    }

    private PurchaseResult checkBillingSupported() {
        if (service == null) {
            return new PurchaseResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable");
        }
        try {
            int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE);
            return new PurchaseResult(response, response == RESULT_OK ? "Setup successful" : "Billing not supported");
        } catch (RemoteException e) {
            return new PurchaseResult(ERROR_REMOTE, "Remote exception during setup");
        }
    }

    public void dispose() {
        // clear disposes pending background calls, so their listeners are not called after this,
        // and the container stays usable for a later setup.
        disposables.clear();
        purchaseListener = null;
        setupDone = false;
        service = null;
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                // was not bound
            }
            connection = null;
        }
    }

    private IInAppBillingService checkReady(String operation) throws BillingException {
        // The service is read once so the check and the returned instance agree. Async work
        // captures this instance and keeps using it even if the field is cleared later.
        IInAppBillingService current = service;
        if (!setupDone || current == null) {
            throw new BillingException("Billing is not set up: can't " + operation);
        }
        return current;
    }

    /**
     * Asks the store for a buy screen and starts it. The listener hears the outcome from
     * handleActivityResult, or at once when the store refuses.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String developerPayload) {
        IInAppBillingService current = service;
        if (!setupDone || current == null) {
            listener.onPurchaseFinished(new PurchaseResult(RESULT_BILLING_UNAVAILABLE, "Billing is not set up"), null);
            return;
        }
        try {
            Bundle bundle = current.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE, developerPayload);
            int response = responseCode(bundle);
            PendingIntent buyIntent = bundle == null ? null : (PendingIntent) bundle.getParcelable("BUY_INTENT");
            if (response != RESULT_OK || buyIntent == null) {
                log("Buy intent refused for " + sku + ": " + response);
                // A RESULT_OK reply without a buy intent becomes ERROR_BAD_RESPONSE, so the
                // listener never sees success with a null purchase. Any other response is passed
                // on unchanged; for example, a reply of 7 is reported as 7.
                listener.onPurchaseFinished(new PurchaseResult(response == RESULT_OK ? ERROR_BAD_RESPONSE : response,
                        "Unable to buy " + sku), null);
                return;
            }
            // These are stored before the screen starts because handleActivityResult matches the
            // returned result against them.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException e) {
            // Cleared so a later activity result can't reach a listener that has already been told
            // of the failure.
            purchaseListener = null;
            listener.onPurchaseFinished(new PurchaseResult(ERROR_REMOTE, "Remote exception while buying"), null);
        } catch (IntentSender.SendIntentException e) {
            purchaseListener = null;
            listener.onPurchaseFinished(new PurchaseResult(ERROR_SEND_INTENT, "Could not open the buy screen"), null);
        }
    }

    /**
     * Returns true when the result belongs to the purchase flow started here; the flow's listener
     * then hears a purchase only if its signature passes the check.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        PurchaseFinishedListener listener = purchaseListener;
        // Returning false lets the caller handle results for other request codes. With no flow
        // pending, or with the flow already answered, every result is declined.
        if (requestCode != purchaseRequestCode || listener == null) {
            return false;
        }
        // Cleared before any callback runs, so each flow's listener is answered once here, and a
        // repeated result with the same code returns false.
        purchaseListener = null;
        if (data == null) {
            listener.onPurchaseFinished(new PurchaseResult(ERROR_BAD_RESPONSE, "No purchase data"), null);
            return true;
        }
        int response = responseCode(data.getExtras());
        if (resultCode != Activity.RESULT_OK || response != RESULT_OK) {
            // Examples: a cancelled screen with no RESPONSE_CODE extra gives response 0 and
            // RESULT_CANCELED, so code is 1. A store response of 7 gives 7 whatever resultCode is.
            // Response 0 with any other non-OK resultCode gives 6.
            int code = response != RESULT_OK ? response
                    : resultCode == Activity.RESULT_CANCELED ? RESULT_USER_CANCELED : RESULT_ERROR;
            listener.onPurchaseFinished(new PurchaseResult(code, "Purchase not completed"), null);
            return true;
        }
        // verifiedPurchase returns null both for a failed signature and for unreadable JSON, so
        // both are reported as ERROR_VERIFICATION_FAILED.
        Purchase purchase = verifiedPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
                data.getStringExtra("INAPP_DATA_SIGNATURE"));
        if (purchase == null) {
            listener.onPurchaseFinished(new PurchaseResult(ERROR_VERIFICATION_FAILED, "Purchase failed the signature check"), null);
        } else {
            listener.onPurchaseFinished(new PurchaseResult(RESULT_OK, "Purchase successful"), purchase);
        }
        return true;
    }

    /**
     * Reads the owned items on a background thread. The inventory holds only purchases that pass
     * the check; if any fails, the result is an error.
     */
    public void queryInventoryAsync(final InventoryListener listener) throws BillingException {
        final IInAppBillingService current = checkReady("query the inventory");
        // The inventory is created here and filled on the io thread, then handed to the listener
        // on the main thread once the read ends, whether it succeeded or not.
        final Inventory inventory = new Inventory();
        runAsync(() -> queryPurchases(current, inventory),
                result -> listener.onQueryInventoryFinished(result, inventory));
    }

    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) throws BillingException {
        final IInAppBillingService current = checkReady("consume");
        runAsync(() -> consume(current, purchase),
                result -> listener.onConsumeFinished(purchase, result));
    }

    /**
     * work runs on the io scheduler and done runs on the main thread. An exception thrown out of
     * work is only logged, so done is never called for it. Adding the call to disposables lets
     * dispose cancel it while it is still in flight.
     */
    private void runAsync(Callable<PurchaseResult> work, Consumer<PurchaseResult> done) {
        disposables.add(Single.fromCallable(work)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done, error -> Log.e(TAG, "Billing call failed", error)));
    }

    /**
     * Pages through the owned items, asking again with each returned continuation token until it
     * is null or empty. A bad page ends the read at once but keeps the items added from earlier
     * pages. A failed signature only marks the result, and the remaining items are still read.
     */
    private PurchaseResult queryPurchases(IInAppBillingService current, Inventory inventory) {
        boolean allVerified = true;
        String continuationToken = null;
        try {
            do {
                Bundle bundle = current.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE, continuationToken);
                int response = responseCode(bundle);
                if (response != RESULT_OK) {
                    return new PurchaseResult(response, "Could not read owned items");
                }
                ArrayList<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // Records and signatures are paired by index, so lists of different sizes are
                // rejected rather than checking a record against another record's signature.
                if (data == null || signatures == null || data.size() != signatures.size()) {
                    return new PurchaseResult(ERROR_BAD_RESPONSE, "Owned items list is incomplete");
                }
                for (int i = 0; i < data.size(); i++) {
                    Purchase purchase = verifiedPurchase(data.get(i), signatures.get(i));
                    if (purchase == null) {
                        allVerified = false;
                    } else {
                        inventory.addPurchase(purchase);
                    }
                }
                continuationToken = bundle.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continuationToken));
        } catch (RemoteException e) {
            return new PurchaseResult(ERROR_REMOTE, "Remote exception while reading owned items");
        }
        // Verified items were added to the inventory either way; the code only tells the caller
        // that at least one record was left out.
        return allVerified ? new PurchaseResult(RESULT_OK, "Inventory read")
                : new PurchaseResult(ERROR_VERIFICATION_FAILED, "An owned item failed the signature check");
    }

    private PurchaseResult consume(IInAppBillingService current, Purchase purchase) {
        // Purchase reads the token with optString, which gives an empty string for a missing
        // field, so a record without a purchaseToken is refused here before any remote call.
        if (TextUtils.isEmpty(purchase.getToken())) {
            return new PurchaseResult(ERROR_BAD_RESPONSE, "Purchase has no token");
        }
        try {
            int response = current.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
            return new PurchaseResult(response, response == RESULT_OK ? "Consumed " + purchase.getSku()
                    : "Could not consume " + purchase.getSku());
        } catch (RemoteException e) {
            return new PurchaseResult(ERROR_REMOTE, "Remote exception while consuming");
        }
    }

    private Purchase verifiedPurchase(String json, String signature) {
        // The signature is checked against the raw string before parsing, so no field of an
        // unverified record is read.
        if (!verify(json, signature)) {
            log("Signature check failed");
            return null;
        }
        try {
            return new Purchase(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private boolean verify(String json, String signature) {
        // Any empty input fails the check, so a helper built without a key accepts no purchase.
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(json) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature checker = Signature.getInstance("SHA1withRSA");
            checker.initVerify(key);
            // The signature covers these exact bytes, so changing any character of the record,
            // even the order id, makes verify return false.
            checker.update(json.getBytes("UTF-8"));
            return checker.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException | UnsupportedEncodingException e) {
            return false;
        }
    }

    // The store leaves RESPONSE_CODE out when it means OK, and has sent it as an int or a long.
    private static int responseCode(Bundle bundle) {
        // Examples: a null bundle gives -1002, and a bundle without the key gives 0. An Integer 0
        // gives 0 and a Long 7L gives 7 through intValue. A String value gives -1002.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) {
            return bundle == null ? ERROR_BAD_RESPONSE : RESULT_OK;
        }
        if (code instanceof Number) {
            return ((Number) code).intValue();
        }
        return ERROR_BAD_RESPONSE;
    }

    private void log(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }
}
