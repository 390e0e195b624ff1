package com.dc.admonitor.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad monitor SDK: it logs what it is given and reaches no network.
 */
public class Longe9ADMonitorSDK {
    private static final Longe9ADMonitorSDK instance = new Longe9ADMonitorSDK();

    public static Longe9ADMonitorSDK getInstance() {
        return instance;
    }

    public void initActivate(Context context, String cpAppKey, int appId, int retailId, String appKey) {
        Log.i("Longe9ADMonitorSDK", "initActivate " + cpAppKey + " " + appId + " " + retailId + " " + appKey);
    }

    public void custom(String event, String name, String value) {
        Log.i("Longe9ADMonitorSDK", "custom " + event + " " + name + " " + value);
    }
}
