package com.ansca.corona;

/**
 * Stand-in for the Corona engine's task that runs with the Lua runtime.
 */
public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
