// Stand-in for the Play Store's in-app billing service (com.android.vending), which is not rebuilt here.
// It owns nothing: every user is unpaid, and buying is refused (no payment can be taken). Only a test's
// own call to givePurchaseForTest gives it a purchase. Nothing registers it but a test.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class BillingServiceStandIn extends Service {

    private static final Set<String> ownedSkus = new LinkedHashSet<>();

    /** For tests only: the user now owns this in-app item. */
    public static synchronized void givePurchaseForTest(String sku) {
        ownedSkus.add(sku);
    }

    /** For tests only: back to owning nothing. */
    public static synchronized void clearPurchasesForTest() {
        ownedSkus.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Bundle answer = new Bundle();
                answer.putInt(RESPONSE_CODE, RESULT_BILLING_UNAVAILABLE);
                return answer;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> skus = new ArrayList<>();
                ArrayList<String> data = new ArrayList<>();
                ArrayList<String> signatures = new ArrayList<>();
                synchronized (BillingServiceStandIn.class) {
                    for (String sku : ownedSkus) {
                        skus.add(sku);
                        data.add("{\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku
                                + "\",\"purchaseState\":0,\"purchaseToken\":\"token-" + sku + "\"}");
                        signatures.add("");
                    }
                }
                Bundle answer = new Bundle();
                answer.putInt(RESPONSE_CODE, RESULT_OK);
                answer.putStringArrayList(INAPP_PURCHASE_ITEM_LIST, skus);
                answer.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
                answer.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
                return answer;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                synchronized (BillingServiceStandIn.class) {
                    boolean owned = purchaseToken != null && purchaseToken.startsWith("token-")
                            && ownedSkus.remove(purchaseToken.substring("token-".length()));
                    return owned ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
                }
            }
        };
    }
}
