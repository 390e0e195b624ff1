package com.welvilia.google.wansuiye.all;

import com.longe9.google.util.IabHelper;

/**
 * The single holder of the billing helper that LuaActivity sets up and the purchase and price
 * code use.
 */
public class IabObject {
    private static IabObject instance;
    private IabHelper iabHelper;

    public static synchronized IabObject getInstance() {
        if (instance == null)
            instance = new IabObject();
        return instance;
    }

    public void setIabHelper(IabHelper iabHelper) {
        this.iabHelper = iabHelper;
    }

    public IabHelper getIabHelper() {
        return iabHelper;
    }
}
