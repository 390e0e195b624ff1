/*
 * Checks the prices LocalPriceManager builds from the store listing. After loadPrices, a one-time
 * listener and a persistent listener both get the parsed map, and a lookup returns the same
 * objects. Asking again then fetches nothing.
 */
package com.welvilia.google.wansuiye.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LocalPriceTest extends AppTestBase {
    @Test
    public void pricesAreFetchedInBatchesParsedAndHandedToListeners() throws Exception {
        loadPrices();
        final List<Map<String, LocalPriceManager.LocalPrice>> maps = new ArrayList<>();
        // The count is two, one per listener, since each is registered after the prices are held
        // and is expected to be handed them.
        final CountDownLatch called = new CountDownLatch(2);
        LocalPriceManager.Listener listener = new LocalPriceManager.Listener() {
            @Override
            public void callback(Map<String, LocalPriceManager.LocalPrice> localProductMap) {
                maps.add(localProductMap);
                called.countDown();
            }
        };
        LocalPriceManager.shared().onceObserve(listener);
        LocalPriceManager.shared().persistentlyObserve(listener);
        assertTrue(called.await(10, TimeUnit.SECONDS));
        for (Map<String, LocalPriceManager.LocalPrice> map : maps) {
            // "US$1,299.00" must give amount 1299.00 with symbol US$, and the euro-style "1.299,00
            // €" the same amount with €.
            assertEquals("amount: 1299.00, currency: USD, fullCurrency: US$, full: US$1,299.00",
                    String.valueOf(map.get("sku.gold")));
            assertEquals("amount: 1299.00, currency: EUR, fullCurrency: \u20ac, full: 1.299,00 \u20ac",
                    String.valueOf(map.get("sku.2")));
        }
        assertSame(maps.get(0).get("sku.gold"), LocalPriceManager.shared().getLocalPrice("sku.gold"));

        // With prices already held, update must leave the log under tag BOB unchanged; the 300 ms
        // pause gives any fetch time to show.
        String fetches = log("BOB");
        LocalPriceManager.shared().update();
        Thread.sleep(300);
        assertEquals(fetches, log("BOB"));
    }
}
