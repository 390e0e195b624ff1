/*
 * Lua function spLogin that takes the user id as its first argument and records a login event for
 * it with both AppsFlyer and Firebase Analytics, returning no values to Lua.
 */
package com.welvilia.google.wansuiye.all;

import android.os.Bundle;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.appsflyer.AppsFlyerLib;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

public class LoginLuaFunction implements NamedJavaFunction {
    @Override
    public String getName() {
        return "spLogin";
    }

    @Override
    public int invoke(LuaState L) { //用户id
        String uid = L.checkString(1);
        Log.i("TAG", "login"+uid);

        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_customer_user_id", uid);
        AppsFlyerLib.getInstance().trackEvent(CoronaEnvironment.getApplicationContext(), "af_login", eventValues);


        Bundle params = new Bundle();
        params.putString("uid", uid);
        // Uses the static instance set in LuaActivity.onCreate, so this must run after that
        // activity has been created.
        LuaActivity.mFirebaseAnalytics.logEvent("login",params);

        return 0;
    }
}
