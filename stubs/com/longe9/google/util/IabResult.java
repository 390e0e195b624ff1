package com.longe9.google.util;

/**
 * Stand-in for the billing helper's result: a response code, 0 for success.
 */
public class IabResult {
    private final int response;

    public IabResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public int getResponse() {
        return response;
    }
}
