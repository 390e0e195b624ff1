package com.ansca.corona;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Corona engine's CoronaEnvironment: the current activity and the runtime
 * listeners.
 */
public final class CoronaEnvironment {
    static CoronaActivity activity;
    static final List<CoronaRuntimeListener> listeners = new CopyOnWriteArrayList<>();

    private CoronaEnvironment() {
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        listeners.add(listener);
    }

    public static CoronaActivity getCoronaActivity() {
        return activity;
    }

    /**
     * Throws here before any CoronaActivity exists, unlike Corona, which returns the application
     * context.
     */
    public static Context getApplicationContext() {
        return activity.getApplicationContext();
    }
}
