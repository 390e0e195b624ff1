package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

/**
 * Stand-in for the Corona engine's dispatcher: it posts tasks to the main thread, where they run
 * with the runtime of the given Lua state.
 */
public class CoronaRuntimeTaskDispatcher {
    private final CoronaRuntime runtime;

    public CoronaRuntimeTaskDispatcher(LuaState luaState) {
        runtime = new CoronaRuntime(luaState);
    }

    public void send(final CoronaRuntimeTask task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.executeUsing(runtime);
            }
        });
    }
}
