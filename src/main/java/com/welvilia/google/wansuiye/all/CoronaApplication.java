package com.welvilia.google.wansuiye.all;

import android.app.Application;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.NamedJavaFunction;

/**
 * The app's Application: when the engine's Lua runtime loads, it registers the app's Lua
 * functions under the global table "sdk".
 */
public class CoronaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeListener() {
            @Override
            public void onLoaded(CoronaRuntime runtime) {
                runtime.getLuaState().register("sdk", new NamedJavaFunction[]{
                        new LoginLuaFunction(),
                        new OnlineLuaFunction(),
                        new PayLuaFunction(),
                        new PermissionCheckLuaFunction(),
                        new PermissionRequestLuaFunction(),
                });
            }
        });
    }
}
