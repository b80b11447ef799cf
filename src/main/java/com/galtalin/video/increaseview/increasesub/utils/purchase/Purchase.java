/*
 * Holds the four fields BillingHelper uses from a store purchase record. Only the billing package
 * can create one or read its token, which consume needs.
 */
package com.galtalin.video.increaseview.increasesub.utils.purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the store's JSON record once its signature has passed the check.
 */
public class Purchase {
    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final String token;

    Purchase(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // optString returns an empty string for a missing key, so an incomplete record still
        // parses; only invalid JSON throws.
        this.orderId = object.optString("orderId");
        this.sku = object.optString("productId");
        this.developerPayload = object.optString("developerPayload");
        this.token = object.optString("purchaseToken");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    String getToken() {
        return token;
    }
}
