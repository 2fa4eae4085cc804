/*
 * Wraps the store's billing service behind callbacks. startSetup binds to the service, and once
 * the service answers that version 3 in-app billing is supported, it marks setup done; every later
 * operation first checks that mark and a live service. queryInventoryAsync, consumeAsync and
 * launchPurchaseFlow share one busy flag, so starting a second one before the first ends throws
 * IabAsyncInProgressException. A purchase stays open from launchPurchaseFlow until
 * handleActivityResult gets the matching request code, and dispose unbinds and silences any
 * callbacks still pending.
 */
package com.caldano.iosdialer.util.billingutil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (version 3) through IInAppBillingService. Setup binds
 * to the service; the inventory query, consume and purchase run one at a time (the "async" flag),
 * and their listeners are called on the main thread.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = IInAppBillingService.RESULT_OK;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = IInAppBillingService.RESULT_USER_CANCELED;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = IInAppBillingService.RESULT_BILLING_UNAVAILABLE;
    public static final int BILLING_RESPONSE_RESULT_ERROR = IInAppBillingService.RESULT_ERROR;
    /**
     * The helper's own failure codes are negative, apart from the service's codes, and IabResult
     * keeps either kind in the same field.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Setup only binds to a service in this package, so a device without it reports billing as
     * unavailable.
     */
    private static final String STORE_PACKAGE = "com.android.vending";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * A checked exception thrown by flagStartAsync, so every caller of a busy-guarded operation
     * must handle the case where the helper is already busy.
     */
    public static class IabAsyncInProgressException extends Exception {
        IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context context;
    private final String signatureBase64;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    /**
     * setupDone is true only from a successful support check until dispose. disposed never clears
     * once set, so a startSetup call after dispose binds, but its connection callback returns
     * early and the listener is never called.
     */
    private boolean setupDone;
    private boolean disposed;
    private boolean asyncInProgress;
    /**
     * Request code and listener of the one open purchase; handleActivityResult matches on the code
     * and clears the listener.
     */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * An empty base64PublicKey means no key: then no purchase verifies.
     */
    public IabHelper(Context context, String base64PublicKey) {
        // Binding and unbinding go through the application context, so any kind of context may be
        // passed in.
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A second call after a successful setup throws. A failed setup leaves setupDone false, so
        // startSetup may be called again.
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        Intent intent = new Intent(IInAppBillingService.BIND_ACTION);
        intent.setPackage(STORE_PACKAGE);
        // Checking for a service that resolves the intent lets setup fail at once through the
        // listener instead of binding to nothing.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            return;
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, and the listener is not
                // called.
                if (disposed) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                    return;
                }
                try {
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // setupDone is set before the listener runs, so the listener may start
                    // queryInventoryAsync right away.
                    setupDone = true;
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Later operations then fail checkSetupDone with IllegalStateException, even
                // though setupDone stays true.
                service = null;
            }
        };
        // When binding is refused, the listener is called synchronously, before startSetup
        // returns; when binding succeeds, it is called later from onServiceConnected.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        // disposed is set first, so tasks already posted to mainHandler skip their listener.
        disposed = true;
        setupDone = false;
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }
        service = null;
        purchaseListener = null;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // The query runs later on the main looper, so this method returns before the listener is
        // called, and that listener runs on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                IabResult result;
                try {
                    // Only verified purchases enter the inventory. A code other than OK still
                    // reaches the listener, together with an inventory that is empty or partly
                    // filled.
                    int response = queryPurchases(inventory);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Inventory refresh successful." : "Error refreshing inventory (querying owned items).");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                }
                // The flag clears before the listener runs, so the listener may start the next
                // operation, such as consumeAsync.
                flagEndAsync();
                if (!disposed) {
                    listener.onQueryInventoryFinished(result, inventory);
                }
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // Consuming uses the token read from the purchase JSON; the response code from
                    // the service decides success.
                    int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                }
                flagEndAsync();
                if (!disposed) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    /**
     * Asks the store for the buy screen of the sku. The answer arrives in the activity's
     * onActivityResult, which must pass it to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        // Unlike the other operations, the busy flag stays set after a successful launch until
        // handleActivityResult or a direct flagEndAsync call clears it.
        flagStartAsync("launchPurchaseFlow");
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            // A bundle without a response code counts as an error, so the flow fails instead of
            // launching.
            int response = buyIntentBundle.getInt(IInAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(IInAppBillingService.BUY_INTENT);
            if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            // The code and the listener are stored before the buy screen starts, because the
            // answer only comes back through handleActivityResult.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Returns false when the result is not the purchase's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a call with no purchase open, leaves the flag and the
        // listener untouched, so the activity can handle that result itself.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // The listener is cleared before it is called, so each purchase reports once and a
        // repeated result returns false.
        purchaseListener = null;
        flagEndAsync();
        // Any result other than RESULT_OK, or a result with no data, is reported as a user cancel.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase canceled."), null);
            return true;
        }
        // A missing response code defaults to OK, so the outcome then depends on the purchase data
        // and its signature.
        int response = data.getIntExtra(IInAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(IInAppBillingService.INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(IInAppBillingService.INAPP_DATA_SIGNATURE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (purchaseData == null || !verifyPurchase(purchaseData, signature)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
        } else {
            try {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    /**
     * Public, so code outside the helper can clear the busy flag that launchPurchaseFlow leaves
     * set.
     */
    public void flagEndAsync() {
        asyncInProgress = false;
    }

    /**
     * It throws instead of queueing, so a second operation is refused, not delayed. For example,
     * consumeAsync called while a query is posted but has not yet run throws.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start " + operation + ": another operation is in progress.");
        }
        asyncInProgress = true;
    }

    private void checkSetupDone(String operation) {
        // Both checks are needed, because setupDone stays true after a disconnect while service
        // becomes null.
        if (!setupDone || service == null) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private int queryPurchases(Inventory inventory) throws RemoteException {
        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
        int response = owned.getInt(IInAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return response;
        }
        ArrayList<String> purchaseDataList = owned.getStringArrayList(IInAppBillingService.INAPP_PURCHASE_DATA_LIST);
        ArrayList<String> signatureList = owned.getStringArrayList(IInAppBillingService.INAPP_DATA_SIGNATURE_LIST);
        // Both lists must be present and of equal size, because entry i of one pairs with entry i
        // of the other; otherwise the whole response counts as bad.
        if (purchaseDataList == null || signatureList == null || signatureList.size() != purchaseDataList.size()) {
            return IABHELPER_BAD_RESPONSE;
        }
        for (int i = 0; i < purchaseDataList.size(); i++) {
            // A purchase whose signature does not match the app's key is left out.
            if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
                try {
                    inventory.addPurchase(new Purchase(purchaseDataList.get(i)));
                } catch (JSONException e) {
                    // One entry that cannot be parsed ends the loop, and purchases added before it
                    // stay in the inventory.
                    return IABHELPER_BAD_RESPONSE;
                }
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    private boolean verifyPurchase(String signedData, String signature) {
        if (TextUtils.isEmpty(signatureBase64) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is decoded from its base64 X.509 form on each call. A malformed key or
            // signature ends in the catch below and returns false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            // Checked as SHA-1 with RSA over the purchase JSON string exactly as the service sent
            // it.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
