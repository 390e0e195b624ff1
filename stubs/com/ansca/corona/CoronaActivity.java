package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

import com.naef.jnlua.LuaState;

/**
 * Stand-in for the Corona engine's activity: it becomes the current activity and loads a Lua
 * runtime, telling each runtime listener. No renderer and no game scripts.
 */
public class CoronaActivity extends Activity {
    private CoronaRuntime runtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.activity = this;
        runtime = new CoronaRuntime(new LuaState());
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners)
            listener.onLoaded(runtime);
    }

    public CoronaRuntime getRuntime() {
        return runtime;
    }
}
