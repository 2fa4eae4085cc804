package com.caldano.iosdialer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.util.SharedPrefsManager;
import com.caldano.iosdialer.util.billingutil.IabHelper;
import com.caldano.iosdialer.util.billingutil.IabResult;
import com.caldano.iosdialer.util.billingutil.Purchase;
import com.socks.library.KLog;

/**
 * Shows the premium offer (the sku in EXTRA_SKU, "premium" when none) and buys it through the
 * store's billing service. Says so when billing is unavailable or the purchase fails.
 */
public class InAppBilling extends AppCompatActivity {

    public static final String EXTRA_SKU = "sku";
    public static final String SKU_PREMIUM = "premium";
    public static final String SKU_PREMIUM_PROMO = "premium_promo";
    private static final int PURCHASE_REQUEST_CODE = 10001;

    private IabHelper iapHelper;
    private String sku;
    private TextView statusText;
    private Button buyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_billing);
        sku = getIntent().getStringExtra(EXTRA_SKU);
        if (sku == null) {
            sku = SKU_PREMIUM;
        }
        ((TextView) findViewById(R.id.inapp_offer_text)).setText(SKU_PREMIUM_PROMO.equals(sku) ? R.string.inapp_offer_promo : R.string.inapp_offer);
        statusText = findViewById(R.id.inapp_status);
        buyButton = findViewById(R.id.inapp_buy_button);
        buyButton.setEnabled(false);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });

        statusText.setText(R.string.inapp_connecting);
        iapHelper = new IabHelper(this, getString(R.string.inapp));
        iapHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isFailure()) {
                    KLog.e("Problem setting up In-app Billing: " + result);
                    showMessage(R.string.inapp_unavailable);
                } else {
                    statusText.setText("");
                    buyButton.setEnabled(true);
                }
            }
        });
    }

    private void buy() {
        try {
            iapHelper.launchPurchaseFlow(this, sku, PURCHASE_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    if (result.isFailure() || !sku.equals(purchase.getSku())) {
                        KLog.e("Purchase failed: " + result);
                        showMessage(R.string.inapp_purchase_failed);
                    } else {
                        SharedPrefsManager.setPremiumUser(InAppBilling.this, true);
                        Toast.makeText(InAppBilling.this, R.string.inapp_purchase_done, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }, "");
        } catch (IabHelper.IabAsyncInProgressException e) {
            showMessage(R.string.inapp_purchase_failed);
        }
    }

    private void showMessage(int stringId) {
        statusText.setText(stringId);
        Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iapHelper == null || !iapHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        iapHelper.dispose();
    }
}
