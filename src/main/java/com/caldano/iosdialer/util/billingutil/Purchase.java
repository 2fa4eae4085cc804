package com.caldano.iosdialer.util.billingutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned in-app item, read from the JSON the billing service gives.
 */
public class Purchase {
    private final String sku;
    private final String token;

    Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        sku = json.getString("productId");
        token = json.optString("token", json.optString("purchaseToken"));
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }
}
