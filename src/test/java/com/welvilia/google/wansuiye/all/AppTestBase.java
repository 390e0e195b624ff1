package com.welvilia.google.wansuiye.all;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.longe9.google.util.IabHelper;
import com.naef.jnlua.LuaState;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Launches the app as Android does, the Application and then LuaActivity until it is visible, and
 * runs Lua in its runtime as the game's scripts would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * 25 SKUs; the store lists the 2nd, priced as in euro locales, and the 23rd, which comes in the
     * second batch of 20.
     */
    static final List<String> SKUS = new ArrayList<>();

    static {
        for (int i = 1; i <= 25; i++)
            SKUS.add(i == 23 ? "sku.gold" : "sku." + i);
        IabHelper.LISTING.put("sku.gold",
                "{\"productId\":\"sku.gold\",\"price\":\"US$1,299.00\",\"price_currency_code\":\"USD\"}");
        IabHelper.LISTING.put("sku.2",
                "{\"productId\":\"sku.2\",\"price\":\"1.299,00 \u20ac\",\"price_currency_code\":\"EUR\"}");
    }

    ActivityController<LuaActivity> controller;
    LuaActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(LuaActivity.class).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void lua(String chunk) {
        LuaState L = activity.getRuntime().getLuaState();
        L.load(chunk, "test");
        L.call(0, 0);
    }

    static String log(String tag) {
        StringBuilder messages = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.append(item.msg).append('\n');
        return messages.toString();
    }

    /** Sets the SKU list and lets LuaActivity.onResume ask for prices; waits until they are held. */
    void loadPrices() throws InterruptedException {
        LocalPriceManager.shared().setSkuList(SKUS);
        controller.pause().resume();
        final CountDownLatch loaded = new CountDownLatch(1);
        LocalPriceManager.shared().onceObserve(new LocalPriceManager.Listener() {
            @Override
            public void callback(Map<String, LocalPriceManager.LocalPrice> localProductMap) {
                loaded.countDown();
            }
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
    }
}
