package com.naef.jnlua;

/**
 * Stand-in for JNLua's NamedJavaFunction: a Java function that Lua calls under its name.
 */
public interface NamedJavaFunction {
    String getName();

    /**
     * Reads its arguments from the stack and returns how many values it left on top as results.
     */
    int invoke(LuaState L);
}
