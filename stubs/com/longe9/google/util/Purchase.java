/*
 * Parses the JSON once: an absent purchaseState gives 0, an absent developerPayload an empty
 * string, and malformed JSON throws.
 */
package com.longe9.google.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the billing helper's purchase, read from the store's purchase JSON.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final int purchaseState;
    private final String developerPayload;

    public Purchase(String json, String signature) throws JSONException {
        JSONObject purchase = new JSONObject(json);
        this.originalJson = json;
        this.signature = signature;
        this.purchaseState = purchase.optInt("purchaseState");
        this.developerPayload = purchase.optString("developerPayload");
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
