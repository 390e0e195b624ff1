package com.naef.jnlua;

/**
 * Stand-in for JNLua's LuaType, with the types that the project checks.
 */
public enum LuaType {
    FUNCTION
}
