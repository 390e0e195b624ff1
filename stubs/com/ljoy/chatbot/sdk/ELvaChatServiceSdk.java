/*
 * Static calls only log their arguments; init then runs any callback that setOnInitializedCallback
 * stored earlier, synchronously, so the callback must be set first.
 */
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the support chat SDK: it logs what it is given, reaches no network and shows no
 * chat. init calls the initialized callback.
 */
public class ELvaChatServiceSdk {
    private static OnInitializationCallback initializationCallback;

    public interface OnInitializationCallback {
        void onInitialized();
    }

    public static void setOnInitializedCallback(OnInitializationCallback callback) {
        initializationCallback = callback;
    }

    public static void init(Activity activity, String appKey, String domain, String appId) {
        Log.i("ELvaChatServiceSdk", "init " + appKey + " " + domain + " " + appId);
        if (initializationCallback != null)
            initializationCallback.onInitialized();
    }

    public static void setName(String name) {
        Log.i("ELvaChatServiceSdk", "setName " + name);
    }

    public static void setSDKLanguage(String language) {
        Log.i("ELvaChatServiceSdk", "setSDKLanguage " + language);
    }

    public static void showElva(String userName, String userId, String serverId, String showConversationFlag,
                                HashMap<String, Object> config) {
        Log.i("ELvaChatServiceSdk", "showElva " + userName + " " + userId + " " + serverId + " "
                + showConversationFlag + " " + config);
    }
}
