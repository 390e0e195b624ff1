package com.dckj.base;

/**
 * Stand-in for the base library's error listener.
 */
public interface ErrorListener {
    void Error(String errormsg);
}
