package com.welvilia.google.wansuiye.all;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua "requestpermission"(callback) asks Android for the storage permissions with request code 1.
 * LuaActivity broadcasts the write permission's result, and SDKBroadcastReceiver hands it to the
 * callback as 1 (granted) or 0 (denied).
 */
public class PermissionRequestLuaFunction implements NamedJavaFunction {
    /**
     * Kept statically, since the receiver is made by LuaActivity and not by this function.
     */
    static CoronaRuntimeTaskDispatcher dispatcher;
    static int callback_listener_index;

    @Override
    public String getName() {
        return "requestpermission";
    }

    @Override
    public int invoke(LuaState L) {
        L.checkType(1, LuaType.FUNCTION);
        callback_listener_index = L.ref(LuaState.REGISTRYINDEX);
        dispatcher = new CoronaRuntimeTaskDispatcher(L);
        final CoronaActivity a = CoronaEnvironment.getCoronaActivity();
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // LuaActivity.onRequestPermissionsResult skips the first result, so the write
                // permission comes second.
                ActivityCompat.requestPermissions(a, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        });
        return 0;
    }

    public static class SDKBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int type = intent.getIntExtra("type", 0);
            final int callback = callback_listener_index;
            CoronaRuntimeTaskDispatcher kept = dispatcher;
            // The callback is called once; a result with none waiting is dropped.
            dispatcher = null;
            if (kept == null)
                return;
            kept.send(new CoronaRuntimeTask() {
                @Override
                public void executeUsing(CoronaRuntime runtime) {
                    LuaState L = runtime.getLuaState();
                    L.rawGet(LuaState.REGISTRYINDEX, callback);
                    L.unref(LuaState.REGISTRYINDEX, callback);
                    L.pushInteger(type);
                    L.call(1, 0);
                }
            });
        }
    }
}
