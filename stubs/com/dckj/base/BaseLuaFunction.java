package com.dckj.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the base library's BaseLuaFunction: it keeps the error listeners and hands each of
 * them an error message, as the library does when a function misses its app key.
 */
public class BaseLuaFunction {
    private static final List<ErrorListener> errorListeners = new CopyOnWriteArrayList<>();

    public static void adderrorlinsterner(ErrorListener listener) {
        errorListeners.add(listener);
    }

    public static void reportError(String errormsg) {
        for (ErrorListener listener : errorListeners)
            listener.Error(errormsg);
    }
}
