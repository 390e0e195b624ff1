package com.longe9.google.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the billing helper. No store is reached: setup succeeds at once, a purchase starts
 * the store's screen for result, and whoever plays the store answers through
 * handleActivityResult. Only a reply with RESULT_OK, RESPONSE_CODE 0 and INAPP_PURCHASE_DATA is
 * paid; nothing here answers paid by itself.
 */
public class IabHelper {
    public static final String ACTION_PURCHASE = "com.longe9.google.util.PURCHASE";
    /** The store's listing: SKU details JSON by SKU, filled by whoever plays the store. */
    public static final Map<String, String> LISTING = new ConcurrentHashMap<>();

    private boolean setupDone;
    private boolean pending;
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        listener.onIabSetupFinished(new IabResult(0));
    }

    public boolean returnSetupDone() {
        return setupDone;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (!setupDone)
            throw new IllegalStateException("Billing setup is not done.");
        if (pending)
            throw new IllegalStateException("A purchase is pending.");
        pending = true;
        this.requestCode = requestCode;
        purchaseListener = listener;
        Log.i("IabHelper", "launchPurchaseFlow " + sku + " " + extraData);
        act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku)
                .putExtra("developerPayload", extraData), requestCode);
    }

    public void flagEndAsync() {
        pending = false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null)
            return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        pending = false;
        int response = data == null ? 1 : data.getIntExtra("RESPONSE_CODE", 1);
        String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        if (resultCode == Activity.RESULT_OK && response == 0 && json != null) {
            try {
                Purchase purchase = new Purchase(json, data.getStringExtra("INAPP_DATA_SIGNATURE"));
                listener.onIabPurchaseFinished(new IabResult(0), purchase);
                return true;
            } catch (JSONException e) {
                Log.e("IabHelper", "Unreadable purchase data", e);
            }
        }
        listener.onIabPurchaseFinished(new IabResult(response == 0 ? 1 : response), null);
        return true;
    }

    /** The listing's details JSON for each asked SKU that it holds, or null before setup. */
    public ArrayList<String> queryAllSkuDetails(List<String> skus) {
        if (!setupDone)
            return null;
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            if (LISTING.containsKey(sku))
                details.add(LISTING.get(sku));
        }
        return details;
    }
}
