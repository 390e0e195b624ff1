package com.ansca.corona;

/**
 * Stand-in for the Corona engine's runtime listener: told when a runtime has loaded.
 */
public interface CoronaRuntimeListener {
    void onLoaded(CoronaRuntime runtime);
}
